/*
 * Robolectric tests of the Home tab against the test backend. Each starts MainActivity, reaches
 * the Home page, opens one of its sub-pages and checks the texts, refresh state or navigation that
 * the seeded data produces. home() finds the NavHostFragment by id and takes its primary
 * navigation fragment as the ExerciseFragment. Screens supplies the clock steps, taps and
 * visible-text reads.
 */
package com.valtaza.store

import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.ui.exercise.BrandFragment
import com.valtaza.store.ui.exercise.ExerciseFragment
import com.valtaza.store.ui.exercise.HotEventFragment
import com.valtaza.store.ui.exercise.NewsFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    /** The Home tab's page (ExerciseFragment), the nav host's current fragment. */
    private fun home(main: MainActivity): ExerciseFragment =
        (main.supportFragmentManager.findFragmentById(2131298061) as NavHostFragment).childFragmentManager.primaryNavigationFragment as ExerciseFragment

    @Test
    fun homeTabListsTheBackendsNews() {
        TestBackend.use()
        // Sets fistShow false as startLoggedIn does, but stores no token, so this start runs
        // without a logged-in user.
        SPUtils.getInstance().put("fistShow", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        Screens.closeLeaderBoardPrompt(main)
        // Taps the bottom item with the id that Screens calls HOME_TAB, then settles so navigation
        // completes before the destination check.
        main.findViewById<BottomNavigationView>(R.id.nav_view).findViewById<android.view.View>(2131298074).tap()
        Screens.settle(10)
        assertEquals(2131298074, main.findNavController(2131298061).currentDestination!!.id)

        val home = home(main)
        Screens.clickText(home.requireView().findViewById(R.id.activity_list_table), main.getString(R.string.quality))
        Screens.settle(5)
        // single() fails the test when no NewsFragment, or more than one, is attached to the Home
        // page.
        val news = home.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        val texts = Screens.visibleTexts(news.requireView())
        // seed.json articles: the news page shows an article's title and digest.
        assertTrue(texts.toString(), "Shop of the month" in texts)
        assertTrue(texts.toString(), "A corner shop that doubled sales." in texts)
    }

    /** The page the Home tab opens on (hotspot, HotEventFragment) lists the A10 ads (api/ad/get). */
    @Test
    fun hotspotPageListsTheA10Ads() {
        TestBackend.use()
        val main = Screens.startLoggedIn()
        val home = home(main)
        val hot = home.childFragmentManager.fragments.filterIsInstance<HotEventFragment>().single()
        // seed.json ads[1]: slot A10.
        val texts = Screens.visibleTexts(hot.requireView())
        assertTrue(texts.toString(), "Scan boxes, earn cash" in texts)
    }

    /** Pulling the hotspot page to refresh reloads its A10 ads, whose answer ends the refresh and the loading. */
    @Test
    fun hotspotPullToRefreshEnds() {
        TestBackend.use()
        val main = Screens.startLoggedIn()
        val home = home(main)
        val hot = home.childFragmentManager.fragments.filterIsInstance<HotEventFragment>().single()
        val refresh = hot.requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL)
        // autoRefresh starts the refresh from code; advancing the clock 3000 ms lets the scheduled
        // reload steps run.
        refresh.autoRefresh()
        Screens.advance(3000)
        var rounds = 0
        // isRefreshing is checked first, so rounds counts only frames taken while refreshing: at
        // most 40 calls of run(1), each 50 ms, which is 2000 ms of clock. The assertions below
        // then fail instead of the loop running forever.
        while (refresh.isRefreshing && rounds++ < 40) Screens.run(1)
        assertFalse(refresh.isRefreshing)
        // getLoading() may return null; comparing with true makes a null dialog count as not
        // showing.
        assertFalse(hot.getLoading()?.isShowing == true)
    }

    /** The brand tab lists the A5 ads (api/ad/get) as it opens, without a pull; a card opens its article. */
    @Test
    fun brandTabListsTheA5AdsAndOpensOne() {
        TestBackend.use()
        val main = Screens.startLoggedIn()
        val home = home(main)
        Screens.clickText(home.requireView().findViewById(R.id.activity_list_table), "brand")
        // Fifteen 50 ms clock steps let the A5 request answer and the list bind before the list is
        // read.
        Screens.run(15)
        val brand = home.childFragmentManager.fragments.filterIsInstance<BrandFragment>().single()
        val list = brand.requireView().findViewById<RecyclerView>(R.id.activity_news_RV)
        // seed.json ads[0]: slot A5.
        assertTrue(Screens.visibleTexts(list).toString(), "Summer promotion" in Screens.visibleTexts(list))
        assertFalse(brand.getLoading()?.isShowing == true)
        // Taps the card in the list's first attached row, then gives navigation ten clock steps
        // before the destination check.
        list.getChildAt(0).findViewById<View>(R.id.item_brand_data_CV).tap()
        Screens.run(10)
        assertEquals(R.id.braneDetailFragment, main.findNavController(2131298061).currentDestination!!.id)
    }
}
