package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.exercise.ExerciseFragment
import com.valtaza.store.ui.exercise.NewsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A like on the home tab's news list reaches the stand-in (tools/givelike); the title opens the article. */
@RunWith(RobolectricTestRunner::class)
class NewsLikeTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun likeCountsOnTheArticleAndTheTitleOpensIt() {
        TestBackend.use()
        val main = Promo.start(2131298074)
        val host = main.supportFragmentManager.findFragmentById(2131298061) as NavHostFragment
        val home = host.childFragmentManager.primaryNavigationFragment as ExerciseFragment
        // The Home tab opens on its hotspot page, its prompt over it: the user closes it and picks the news page ("quality").
        Screens.closeLeaderBoardPrompt(main)
        Screens.clickText(home.requireView().findViewById(R.id.activity_list_table), main.getString(R.string.quality))
        Promo.run(15)
        val news = home.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        val list = news.requireView().findViewById<RecyclerView>(R.id.activity_news_RV)
        // seed.json articles[2] "Shop of the month" (c_id a3, no likes yet).
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { "Shop of the month" in Screens.visibleTexts(it) }
        assertEquals(0, Promo.record("articles", 3).get("give").asInt)
        row.findViewById<View>(R.id.iv_like).tap()
        Promo.run(15)
        assertEquals(1, Promo.record("articles", 3).get("give").asInt)

        row.findViewById<View>(R.id.click_view).tap()
        Promo.run(10)
        assertEquals(R.id.action_to_newsWebView, Promo.nav(main).currentDestination!!.id)
    }
}
