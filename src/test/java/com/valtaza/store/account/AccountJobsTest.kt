package com.valtaza.store.account

import com.valtaza.store.tap
import android.widget.TextView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.ui.exercise.WebUtilsFragment
import com.valtaza.store.ui.me.AboutMeFragment
import com.valtaza.store.ui.me.CustomerServiceMainFragment
import com.valtaza.store.ui.me.MyInformationFragment
import com.valtaza.store.ui.me.MyVoucherNewFragment
import com.valtaza.store.ui.me.SystemMsgDetailsFragment
import com.valtaza.store.ui.me.cancellation.CancelAccountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.comment.view.TransferShopTipDialog
import com.valtaza.store.ui.dialog.TransferShopDialog
import com.valtaza.store.utils.AppCache
import storage.SpUtils
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account and settings jobs, each from the Me tab of a logged-in MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** The personal cell opens the profile with the user the stand-in returned (user/getuser). */
    @Test
    fun meTabPersonalCellOpensTheProfile() {
        val app = Account()
        assertEquals(R.id.fg_personal_data, app.openProfile())
        assertTrue(app.current() is MyInformationFragment)
        val texts = app.texts()
        assertTrue(texts.toString(), "Lin (owner)" in texts && "138****0001" in texts && "微信(已绑定)" in texts)
    }

    /** Profile → phone row → change → new number + SMS code (task/sendsms) → user/bdmobile rebinds it. */
    @Test
    fun newPhoneWithItsSmsCodeIsBound() {
        val app = Account("demo-token-clerk", "2")
        app.openProfile()
        app.click(R.id.cons_phone_replace)
        assertEquals(R.id.action_my_info_to_phone_replace, app.until(R.id.action_my_info_to_phone_replace))
        app.click(R.id.button_change_phone)
        app.until(R.id.action_changePhoneFragment_to_validatePasswordFragment)
        val mobile = "13900007777"
        app.type(R.id.et_new_phone, mobile)
        app.click(R.id.tv_new_code)
        app.run(10)
        app.type(R.id.ed_new_code, Account.smsCode(mobile))
        app.click(R.id.button_change_phone)
        assertEquals(R.id.action_global_change_phone_finish_fragment, app.until(R.id.action_global_change_phone_finish_fragment))
        assertEquals(mobile, Account.record("users", 2).get("mobile").asString)
    }

    /** A notice in the Me tab's message banner opens its details (getNoticeContent) and counts as read. */
    @Test
    fun noticeInTheBannerOpensItsDetails() {
        val app = Account()
        app.clickText(app.current().requireView().findViewById(R.id.banner_system_content), "New vouchers available")
        assertEquals(R.id.fg_system_msg_details, app.until(R.id.fg_system_msg_details))
        assertTrue(app.current() is SystemMsgDetailsFragment)
        assertEquals("2025-05-12 09:00:00", app.view<TextView>(R.id.tv_msg_time).text.toString())
        val reads = Account.stub("_stub/records/notice_reads").getAsJsonArray("data").map { it.asJsonObject }
        assertTrue(reads.toString(), reads.any { it.get("uid").asInt == 1 && it.get("nid").asInt == 2 })
    }

    private fun Account.clickFunction(position: Int) {
        val list = view<androidx.recyclerview.widget.RecyclerView>(R.id.rv_function_list_module)
        Screens.row(list, position).findViewById<android.view.View>(R.id.layoutFeature).tap()
        run(5)
    }

    /**
     * Function cell 3 opens customer service with the stand-in's questions (user/getquestion); online service
     * opens its web page with a title, so the page keeps its header bar.
     */
    @Test
    fun helpCenterListsTheQuestions() {
        val app = Account()
        app.clickFunction(3)
        assertEquals(R.id.fg_help_center, app.until(R.id.fg_help_center))
        assertTrue(app.current() is CustomerServiceMainFragment)
        app.run(10)
        assertTrue(app.texts().toString(), "How do I write off vouchers?" in app.texts())
        app.click(R.id.ima_online_service)
        assertEquals(R.id.ProtocolDetailsFragment, app.until(R.id.ProtocolDetailsFragment))
        assertEquals(android.view.View.VISIBLE, app.view<android.view.View>(R.id.header).visibility)
    }

    /** Function cell 4 opens the settings; the version check (index/version) finds nothing newer. */
    @Test
    fun settingsVersionCheckFindsTheAppUpToDate() {
        val app = Account()
        app.clickFunction(4)
        assertEquals(R.id.fg_setting, app.until(R.id.fg_setting))
        assertTrue(app.current() is AboutMeFragment)
        app.click(R.id.tv_about_version)
        app.run(10)
        assertEquals("已经是最新的版本^-^", Account.toast())
    }

    /** Settings → platform rules open in the app's web page, titled in its header bar, whose back arrow returns. */
    @Test
    fun platformRulesOpenInTheWebPage() {
        val app = Account()
        app.clickFunction(4)
        app.until(R.id.fg_setting)
        app.click(R.id.tv_about_platform)
        assertEquals(R.id.action_global_webview_fragment, app.until(R.id.action_global_webview_fragment))
        val web = app.view<android.webkit.WebView>(R.id.wb_protocol_web_view)
        assertEquals("https://info.example/index/index/bfylfl.html", org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
        val header = app.view<android.view.View>(R.id.header)
        assertEquals(app.main.getString(R.string.string_about_platform), header.findViewById<TextView>(R.id.title).text.toString())
        header.findViewById<android.view.View>(R.id.fl_back).tap()
        assertEquals(R.id.fg_setting, app.until(R.id.fg_setting))
    }

    /** A web page's "use vouchers" (bridge launcher.openPage(2), pos 1) → my vouchers (LockFragment) on its discount tab. */
    @Test
    fun webPageUseVouchersOpensMyVouchers() {
        val app = Account()
        // the year bill's dialog over the Me tab, closed with its own button
        Screens.dialogsOf(app.main).forEach { it.window!!.decorView.findViewById<android.view.View>(R.id.ig_close_view)?.tap() }
        app.run(5)
        app.clickFunction(4)
        app.until(R.id.fg_setting)
        app.click(R.id.tv_about_platform)
        app.until(R.id.action_global_webview_fragment)
        // The call the page's script makes, on the bridge's own thread (Robolectric's WebView runs no script).
        val web = app.current() as WebUtilsFragment
        java.util.concurrent.Executors.newSingleThreadExecutor().submit { web.openPage(2) }.get()
        assertEquals(R.id.LockFragment, app.until(R.id.LockFragment))
        assertTrue(app.current() is MyVoucherNewFragment)
        assertEquals(1, app.view<androidx.viewpager.widget.ViewPager>(R.id.VP_v_list_pager).currentItem)
        // seed.json huirang 1 (shop 101): its title on the discount tab (card/actlist).
        val texts = Screens.shot(app.main, "account-web-use-vouchers")
        assertTrue(texts.toString(), "Discount voucher" in texts)
    }

    /** A web page's bridge calls htmlBack and openPage(0) ("back to the home page") return to the home tab. */
    @Test
    fun webPageBackCallsReturnToTheHomeTab() {
        val app = Account()
        // the year bill's dialog over the Me tab, closed with its own button
        Screens.dialogsOf(app.main).forEach { it.window!!.decorView.findViewById<android.view.View>(R.id.ig_close_view)?.tap() }
        app.run(5)
        for (back in listOf<(WebUtilsFragment) -> Unit>({ it.htmlBack() }, { it.openPage(0) })) {
            app.clickFunction(4)
            app.until(R.id.fg_setting)
            app.click(R.id.tv_about_platform)
            app.until(R.id.action_global_webview_fragment)
            // The calls the page's script makes, on the bridge's own thread (Robolectric's WebView runs no script).
            val web = app.current() as WebUtilsFragment
            java.util.concurrent.Executors.newSingleThreadExecutor().submit { back(web) }.get()
            assertEquals(2131298074, app.until(2131298074))
            assertEquals(null, app.nav.previousBackStackEntry)
            Screens.tab(app.main, 2131298533)
        }
    }

    /**
     * Profile → cancel account → confirm → SMS code for the stored phone → deregister (User/logout yes=1): the
     * success part shows and the app has left the login (no token; the Me tab's menu is the logged-out one).
     */
    @Test
    fun accountIsDeregisteredAfterTheSmsCheck() {
        val app = Account("demo-token-leaving", "0")
        app.openProfile()
        app.click(R.id.layoutCancelAccount)
        assertEquals(R.id.cancel_account, app.until(R.id.cancel_account))
        assertTrue(app.current() is CancelAccountFragment)
        app.click(R.id.cancelAccountConfirm)
        val dialog = Screens.dialogsOf(app.main).last()
        dialog.findViewById<android.view.View>(R.id.jump_grant).tap()
        app.until(R.id.action_cancelAccountFragment_to_cancelAccountPwdFragment)
        // Before any code: the code input shows, the success part doesn't, confirm is off.
        assertTrue(app.view<android.view.View>(R.id.inputCodeEdit).isShown)
        assertFalse(app.view<android.view.View>(R.id.verificationGoHome).isShown)
        assertFalse(app.view<android.view.View>(R.id.confirm).isEnabled)
        app.click(R.id.codeCount)
        app.run(10)
        // The confirm button waits for at least 4 digits.
        app.type(R.id.inputCodeEdit, "12")
        assertFalse(app.view<android.view.View>(R.id.confirm).isEnabled)
        app.type(R.id.inputCodeEdit, Account.smsCode("13800000008"))
        assertTrue(app.view<android.view.View>(R.id.confirm).isEnabled)
        app.click(R.id.confirm)
        app.run(15)
        val sessions = Account.stub("_stub/records/sessions").getAsJsonArray("data").map { it.asJsonObject.get("uid").asInt }
        assertTrue(sessions.toString(), 8 !in sessions)
        assertEquals("", SpUtils.getString(CacheKeys.tokenKey(), ""))
        val menu = app.main.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(null, menu.findItem(2131298533))
    }

    /**
     * Profile → cancel account → confirm, and while its dialog shows the activity is made again from its saved
     * state (a turn of the screen, a return after the system ended the app): the dialog, made again without what it
     * shows, closes instead of staying over the screen empty.
     */
    @Test
    fun turningTheScreenOverTheCancelDialogLeavesNoEmptyDialog() {
        val app = Account("demo-token-leaving", "0")
        app.openProfile()
        app.click(R.id.layoutCancelAccount)
        assertEquals(R.id.cancel_account, app.until(R.id.cancel_account))
        app.click(R.id.cancelAccountConfirm)
        assertTrue(Screens.dialogsOf(app.main).last().findViewById<android.view.View>(R.id.jump_grant) != null)
        val saved = android.os.Bundle()
        android.app.Instrumentation().callActivityOnSaveInstanceState(app.main, saved)
        val again = org.robolectric.Robolectric.buildActivity(com.valtaza.store.MainActivity::class.java).setup(saved).get()
        app.run(10)
        val empty = Screens.dialogsOf(again).filter { Screens.visibleTexts(it.window!!.decorView).isEmpty() }
        assertEquals(emptyList<android.app.Dialog>(), empty)
    }

    /** Profile → transfer shop; a balance not yet withdrawn blocks the transfer. */
    @Test
    fun transferIsRefusedWhileBalanceIsLeft() {
        val app = Account()
        app.openProfile()
        app.click(R.id.cons_transfer_store)
        assertEquals(R.id.action_my_info_to_transfer_store, app.until(R.id.action_my_info_to_transfer_store))
        assertEquals("128.50", app.view<TextView>(R.id.tv_account_balance_price).text.toString())
        app.click(R.id.tv_scan_join)
        assertEquals("还有余额未提现，请提现完后再操作", Account.toast())
        assertEquals(R.id.action_my_info_to_transfer_store, app.nav.currentDestination!!.id)
    }

    /** The shop panel's transfer button → picker: the ticked clerk, confirmed with the tip, takes the shop over (shop/transfer). */
    @Test
    fun pickedClerkTakesTheShopOver() {
        val app = Account()
        Screens.tab(app.main, 2131298079)
        app.run(5)
        val panel = app.current()
        panel.requireView().findViewById<android.view.View>(R.id.bt_transfer_manager).tap()
        app.run(5)
        val picker = panel.childFragmentManager.findFragmentByTag("transfer") as TransferShopDialog
        val list = picker.requireView().findViewById<RecyclerView>(R.id.RV_Clerk_list)
        Screens.row(list, 0).findViewById<android.view.View>(R.id.ll_fr).tap()
        picker.requireView().findViewById<android.view.View>(R.id.tv_submit_info).tap()
        app.run(5)
        val tip = panel.parentFragmentManager.findFragmentByTag("transferTip") as TransferShopTipDialog
        tip.requireView().findViewById<android.view.View>(R.id.prompt_ok).tap()
        app.run(15)
        try {
            assertEquals(1, Account.record("users", 2).get("condition").asInt)
            assertEquals(2, Account.record("users", 1).get("condition").asInt)
            assertEquals("2", AppCache.getCondition())
        } finally {
            Account.post("api/shop/transfer", "{\"c_uid\":1}", "demo-token-clerk")
        }
    }
}
