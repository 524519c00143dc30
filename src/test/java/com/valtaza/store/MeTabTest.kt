/*
 * Checks that a logged-in start makes Me the last bottom item and that the Me tab shows the stored
 * user's name from the seeded backend. It saves a me-tab screenshot along the way.
 */
package com.valtaza.store

import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    @Test
    fun meTabShowsTheStoredUsersData() {
        TestBackend.use()
        val main = Screens.startLoggedIn()
        val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // With a token the last tab is Me, not the login prompt.
        assertEquals(2131298533, navView.menu.getItem(navView.menu.size() - 1).itemId)
        // Screens.tab also closes the Me tab's year-bill and WeChat-bind prompts, so the
        // screenshot and the texts show the tab itself.
        Screens.tab(main, 2131298533)
        assertEquals(2131298533, main.findNavController(2131298061).currentDestination!!.id)

        val texts = Screens.shot(main, "me-tab")
        // seed.json users[0] (demo-token-owner) from user/getuser.
        assertTrue(texts.toString(), "Lin (owner)" in texts)
    }
}
