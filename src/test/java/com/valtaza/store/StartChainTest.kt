package com.valtaza.store

import android.view.View
import androidx.navigation.findNavController
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.ui.login.StartUpActivity
import com.valtaza.store.view.FirstShotDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    private fun launchAndAnswer(answer: Int): android.content.Intent {
        TestBackend.use()
        val start = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        Screens.settle(1)
        val agreement = start.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog
        assertTrue(agreement.dialog!!.isShowing)
        agreement.requireView().findViewById<View>(answer).tap()
        assertEquals(null, shadowOf(start).peekNextStartedActivity())
        Screens.advance(1600)
        val next = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return next
    }

    /** A later launch (agreement accepted): skip opens MainActivity once and closes the splash; the delayed jump adds no second one. */
    @Test
    fun skipOnALaterLaunchOpensMainOnce() {
        TestBackend.use()
        SPUtils.getInstance().put("fistShow", false)
        val start = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        Screens.settle(1)
        start.findViewById<View>(R.id.skipView).tap()
        Screens.advance(1600)
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertEquals(null, shadowOf(start).nextStartedActivity)
        assertTrue(start.isFinishing)
    }

    @Test
    fun agreementLeadsToMainActivityWithItsTabs() {
        val next = launchAndAnswer(R.id.tv_join)
        assertFalse(SPUtils.getInstance().getBoolean("fistShow", true))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Screens.settle(1)
        // The hotspot page's leaderboard prompt shows over the rest: the user closes it first.
        Screens.closeLeaderBoardPrompt(main)
        val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val navController = main.findNavController(2131298061)
        // No token: the basic menu, its last tab the login prompt; the first tab shows.
        assertEquals(4, navView.menu.size())
        assertEquals(2131298066, navView.menu.getItem(3).itemId)
        assertEquals(2131298074, navController.currentDestination!!.id)
        assertEquals(View.VISIBLE, navView.visibility)

        // A tap on another tab shows that tab.
        Screens.tab(main, 2131298407)
        Screens.settle(1)
        assertEquals(2131298407, navController.currentDestination!!.id)
    }

    @Test
    fun declinedAgreementStillOpensMainAndAsksThereAgain() {
        val next = launchAndAnswer(R.id.tv_out)
        assertTrue(SPUtils.getInstance().getBoolean("fistShow", true))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Screens.settle(1)
        // The hotspot page's leaderboard prompt shows over the rest: the user closes it first.
        Screens.closeLeaderBoardPrompt(main)
        val again = main.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog?
        assertNotNull(again)
        // Declining there leads to the login tab, which asks by itself.
        again!!.requireView().findViewById<View>(R.id.tv_out).tap()
        Screens.settle(1)
        assertEquals(2131298066, main.findNavController(2131298061).currentDestination!!.id)
    }

    @Test
    fun declinedThenAcceptedAgreementLeavesTheHomeTabHome() {
        val next = launchAndAnswer(R.id.tv_out)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Screens.settle(1)
        // The hotspot page's leaderboard prompt shows over the rest: the user closes it first.
        Screens.closeLeaderBoardPrompt(main)
        val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val navController = main.findNavController(2131298061)
        fun answer(button: Int) {
            val dialog = main.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog
            dialog.requireView().findViewById<View>(button).tap()
            Screens.settle(1)
        }
        // Declined on the home tab: the login tab; the home tab asks again, and agreeing there shows home.
        answer(R.id.tv_out)
        assertEquals(2131298066, navController.currentDestination!!.id)
        Screens.tab(main, 2131298074)
        Screens.settle(1)
        assertEquals(2131298074, navController.currentDestination!!.id)
        answer(R.id.tv_join)
        assertEquals(2131298074, navController.currentDestination!!.id)
        // From then on the home tab shows home, coming from another tab too, with nothing under it.
        Screens.tab(main, 2131298407)
        Screens.settle(1)
        Screens.tab(main, 2131298074)
        Screens.settle(1)
        assertEquals(2131298074, navController.currentDestination!!.id)
        assertEquals(null, navController.previousBackStackEntry)
    }

    /**
     * Once the start settles no loading stays: the home pages hid theirs when their answers came, and the one
     * dialog left is the hotspot page's leaderboard prompt (type 1), whose close icon closes it.
     */
    @Test
    fun startSettlesWithNoLoadingLeftAndItsPromptCloses() {
        val main = Robolectric.buildActivity(MainActivity::class.java, launchAndAnswer(R.id.tv_join)).setup().get()
        Screens.settle()
        fun all(f: List<androidx.fragment.app.Fragment>): List<androidx.fragment.app.Fragment> =
            f + f.flatMap { all(it.childFragmentManager.fragments) }
        val prompt = all(main.supportFragmentManager.fragments).filterIsInstance<LeaderBoardDialog>().single()
        assertEquals(1, prompt.getDialogType())
        assertEquals(listOf(prompt.dialog), Screens.dialogsOf(main))
        prompt.requireView().findViewById<View>(R.id.img_delete).tap()
        Screens.settle(1)
        assertEquals(emptyList<android.app.Dialog>(), Screens.dialogsOf(main))
    }
}
