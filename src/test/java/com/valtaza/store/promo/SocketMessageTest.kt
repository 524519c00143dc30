package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Promotion socket messages pushed by the stand-in show MainActivity's dialog, whose button opens the screen. */
@RunWith(RobolectricTestRunner::class)
class SocketMessageTest {

    @After
    fun tearDown() = Promo.stop()

    /**
     * Joins the visible texts of every dialog MainActivity shows, so a message's dialog can be
     * found by its title.
     */
    private fun dialogTexts(main: MainActivity) = Screens.dialogsOf(main).flatMap { Screens.visibleTexts(it.window!!.decorView) }

    @Test
    fun recMessageOpensTheDisplayCheckDay() {
        TestBackend.use()
        val main = Promo.start()
        Promo.pushAndConfirm(main, "rec", R.id.prompt_confirm)
        assertEquals(2131298410, Promo.nav(main).currentDestination!!.id)
        val texts = Screens.shot(main, "promo-socket-rec")
        // seed.json displays[0] (dis_id 311), the display the stand-in's message names.
        assertTrue(texts.toString(), texts.any { "Front shelf" in it })
    }

    @Test
    fun act1MessageOpensThePromotionOfItsOnlyShop() {
        TestBackend.use()
        val main = Promo.start()
        // The act_1 dialog is confirmed with bt_go_check, not prompt_confirm.
        Promo.pushAndConfirm(main, "act_1", R.id.bt_go_check)
        assertEquals(2131298414, Promo.nav(main).currentDestination!!.id)
        val texts = Screens.shot(main, "promo-socket-act1")
        // seed.json pros[0] (shop 101, pro 301): its display task.
        assertTrue(texts.toString(), texts.any { "Front shelf" in it })
    }

    @Test
    fun distRecMessageOpensTheDistributorDisplayDay() {
        TestBackend.use()
        val main = Promo.start()
        Promo.pushAndConfirm(main, "dist_rec", R.id.prompt_confirm)
        assertEquals(2131299924, Promo.nav(main).currentDestination!!.id)
        // Scrolls the title into view before the shot, so its text is among the visible texts
        // checked below.
        Screens.reveal(main.findViewById(R.id.tv_title_name))
        val texts = Screens.shot(main, "promo-socket-dist-rec")
        // seed.json displays[1] (dis_id 411, distributor activity 401).
        assertTrue(texts.toString(), texts.any { "Counter stand" in it })
    }

    @Test
    fun act2WithoutAwardsOpensThePromotionList() {
        TestBackend.use()
        val main = Promo.start()
        // awarded_num goes as the string "0", and with no awards the button leads to the promotion
        // list rather than a single promotion.
        Promo.pushAndConfirm(main, "act_2", R.id.bt_go_check, mapOf("awarded_num" to "0"))
        assertEquals(2131298219, Promo.nav(main).currentDestination!!.id)
    }

    @Test
    fun messagesWaitWhileAScreenOtherThanATabIsShown() {
        TestBackend.use()
        val main = Promo.start()
        // Leaves the promotion list, a screen that is not a tab, on top before the socket
        // connects.
        Promo.openPromotions(main, 10)
        Promo.connectSocket()
        TestBackend.stub.push("rec", emptyMap())
        Promo.run(10)
        val title = "Display check result" // the stand-in's rec message
        assertTrue(title !in dialogTexts(main))
        // Going back to the tab makes the held message's dialog show, so it was delayed, not
        // dropped.
        Promo.nav(main).navigateUp()
        Promo.run(10)
        assertTrue(title in dialogTexts(main))
    }

    @Test
    fun act2WithoutAPromotionIsDropped() {
        TestBackend.use()
        val main = Promo.start()
        Promo.connectSocket()
        // Counted before the push, because the Me tab may already show its own dialog.
        val before = Screens.dialogsOf(main).size
        // pro_id 0 names no promotion, so the dialog count must stay the same.
        TestBackend.stub.push("act_2", mapOf("pro_id" to 0, "awarded_num" to "0"))
        Promo.run(10)
        assertEquals(before, Screens.dialogsOf(main).size)
    }
}
