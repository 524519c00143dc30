package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.orders.Orders
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Inside the event's city (seed.json config.hide) and during the issue, the cup on the home tab's event page
 * leads a user not yet entered to the sign-up, and then shows the user's rank; its button opens the ranking, which
 * lists the stand-in's current issue.
 */
@RunWith(RobolectricTestRunner::class)
class RankEventTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun signUpThenTheCupShowsMyRankAndOpensTheRankList() {
        TestBackend.use()
        val main = Promo.start(2131298074)
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        fun dialog(type: Int) = all(main.supportFragmentManager.fragments).filterIsInstance<LeaderBoardDialog>().last { it.getDialogType() == type }
        // The owner is not entered in issue 2: type 1 "take part" opens the sign-up; confirming the shop enters it
        // for 50 of its 300 credits (type 6), and its OK goes back to the event page.
        // The hotspot page asks the owner by itself (type 1, as its cup does): the user waits for it.
        Orders.waitFor { all(main.supportFragmentManager.fragments).filterIsInstance<LeaderBoardDialog>()
            .lastOrNull { it.getDialogType() == 1 && it.dialog?.isShowing == true } }
        Promo.run(15)
        Screens.shot(main, "promo-d6-join")
        dialog(1).requireView().findViewById<View>(R.id.tv_join_click_on).tap()
        Promo.run(20)
        assertEquals(R.id.challengeRankFragment, Promo.nav(main).currentDestination!!.id)
        main.findViewById<View>(R.id.button_register).tap()
        Promo.run()
        dialog(13).requireView().findViewById<View>(R.id.tv_n_s_e_w_yes).tap()
        Promo.run()
        dialog(2).requireView().findViewById<View>(R.id.tv_dialog_leader_successful).tap()
        Promo.run(15)
        val entered = dialog(6).requireView()
        assertTrue(Screens.visibleTexts(entered).toString(), "剩余积分：250" in Screens.visibleTexts(entered))
        entered.findViewById<View>(R.id.tv_sign_in_success).tap()
        Promo.run(15)
        // Type 5: the user's current rank in issue 2 (the hotspot page's earlier prompt, still open, closed first).
        Screens.closeLeaderBoardPrompt(main)
        main.findViewById<View>(R.id.img_limited_event).tap()
        Promo.run(15)
        dialog(5).requireView().findViewById<View>(R.id.tv_update_details_button).tap()
        Promo.run(20)
        assertEquals(R.id.professionalChallenge, Promo.nav(main).currentDestination!!.id)
        // seed.json rank: issue 2 lists "Corner Grocery East" (and now the owner's shop).
        val texts = Screens.shot(main, "promo-d6-ranks")
        assertTrue(texts.toString(), texts.any { "Corner Grocery East" in it })
    }
}
