package com.valtaza.store

import android.app.Activity
import android.view.View
import androidx.navigation.findNavController
import backend.BackendStub
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.ui.login.StartUpActivity
import com.valtaza.store.view.FirstShotDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import storage.SpUtils

/**
 * The start command (README): launches StartUpActivity against the backend stand-in, accepts the
 * agreement, reaches MainActivity and opens each tab; every screen is saved to target/screenshots
 * and its visible texts are printed. Not a test: surefire runs it only when named
 * (mvn -o test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
class StartRun {

    private fun show(activity: Activity, name: String) {
        val texts = Screens.shot(activity, name)
        println("== screen $name (${activity.javaClass.simpleName}) -> target/screenshots/$name.png")
        texts.forEach { println("   | $it") }
    }

    @Test
    fun run() {
        val backend = BackendStub.start(0)
        println("backend stand-in at ${backend.baseUrl()}")
        try {
            // The base-URL setting StartUpActivity applies when the agreement is accepted.
            SpUtils.put("app_url", backend.baseUrl())
            // The device has a GPS fix and allows location: what the location stand-in reports.
            Screens.locationFix(31.2304, 121.4737)

            val start = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
            Screens.settle()
            show(start, "01-start-agreement")

            val agreement = start.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog
            agreement.requireView().findViewById<View>(R.id.tv_join).tap()
            Screens.advance(1600)
            val next = shadowOf(start).nextStartedActivity
            println("after the agreement StartUpActivity started ${next?.component?.className}")

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            Screens.settle()
            val navController = main.findNavController(2131298061)
            show(main, "02-main")

            val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
            for (i in 0 until navView.menu.size()) {
                val item = navView.menu.getItem(i)
                val name = "03-tab-$i-${item.title}"
                try {
                    navView.selectedItemId = item.itemId
                    Screens.settle()
                    println("tab $i '${item.title}' -> ${navController.currentDestination?.label}")
                    show(main, name)
                } catch (e: Throwable) {
                    println("tab $i '${item.title}' failed: $e")
                }
            }
        } finally {
            backend.stop()
        }
    }
}
