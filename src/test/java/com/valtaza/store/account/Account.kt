package com.valtaza.store.account

import com.valtaza.store.tap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import androidx.navigation.NavController
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

/** Starts MainActivity logged in (as MeTabTest does) and opens the Me tab; the account jobs start there. */
class Account(token: String = "demo-token-owner", condition: String = "1") {
    val main: MainActivity
    val nav: NavController

    init {
        TestBackend.use()
        main = Screens.startLoggedIn(token, condition, tab = 2131298533)
        nav = main.findNavController(2131298061)
    }

    fun run(rounds: Int = 10) = Screens.run(rounds)

    /** Runs until the current destination is [id]. */
    fun until(id: Int, rounds: Int = 40): Int {
        var n = 0
        while (nav.currentDestination?.id != id && n++ < rounds) run(1)
        run(5)
        return nav.currentDestination!!.id
    }

    fun current(): Fragment =
        (main.supportFragmentManager.findFragmentById(2131298061) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    fun texts() = Screens.visibleTexts(current().requireView())

    fun <T : View> view(id: Int): T = current().requireView().findViewById<T>(id)!!

    fun click(id: Int) {
        view<View>(id).tap()
        run(5)
    }

    fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    /** Clicks the nearest clickable parent of the visible text [text] under [root]. */
    fun clickText(root: View, text: String) {
        var v: View? = find(root) { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${Screens.visibleTexts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.tap()
        run(5)
    }

    private fun find(v: View, hit: (View) -> Boolean): View? = if (hit(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), hit) } }

    /** The Me tab's personal cell opens the profile. */
    fun openProfile(): Int {
        Screens.reveal(main.findViewById(R.id.tv_new_me_personal)).tap()
        return until(R.id.fg_personal_data)
    }

    companion object {
        /** The text of the last toast (ToastUtils shows it in a view of its own). */
        fun toast(): String? = Screens.toast()


        fun stub(path: String): JsonObject =
            JsonParser.parseString(URL(TestBackend.stub.baseUrl() + path).readText()).asJsonObject

        fun record(name: String, id: Int): JsonObject = TestBackend.record(name, id)

        fun smsCode(mobile: String): String = stub("_stub/sms?mobile=$mobile").getAsJsonObject("data").get("code").asString

        /** A request to the stand-in as the app sends it (JSON body, the raw token). */
        fun post(path: String, body: String, token: String): JsonObject {
            val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as java.net.HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.setRequestProperty("Authorization", token)
            c.outputStream.use { it.write(body.toByteArray()) }
            return JsonParser.parseString(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }).asJsonObject
        }
    }
}
