package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D6: inside the event's city (seed.json config.hide) and during the issue, the cup on the home tab's event page
 * shows the user's rank; its button opens the ranking, which lists the stand-in's current issue.
 */
@RunWith(RobolectricTestRunner::class)
class RankEventTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun cupShowsMyRankAndOpensTheRankList() {
        TestBackend.use()
        val main = Promo.start(2131298074)
        main.findViewById<View>(R.id.img_limited_event).tap()
        Promo.run(15)
        // Type 5: the user's current rank (the stand-in ranks the owner 0 in issue 2).
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        val dialog = all(main.supportFragmentManager.fragments).filterIsInstance<LeaderBoardDialog>().last { it.getDialogType() == 5 }
        dialog.requireView().findViewById<View>(R.id.tv_update_details_button).tap()
        Promo.run(20)
        assertEquals(R.id.professionalChallenge, Promo.nav(main).currentDestination!!.id)
        // seed.json rank: issue 2 lists only "Corner Grocery East".
        val texts = Screens.shot(main, "promo-d6-ranks")
        assertTrue(texts.toString(), texts.any { "Corner Grocery East" in it })
    }
}
