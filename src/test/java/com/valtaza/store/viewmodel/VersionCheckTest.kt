package com.valtaza.store.viewmodel

import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The update check: MeViewModule.loadVersion goes through StoreRepository.getVersion and the
 * app's RetrofitFactory to app/index/version on the backend stand-in, and comes back as a
 * VersionBean.
 */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {

    @Test
    fun versionBelowTheMinimumGetsTheLatestReleaseAsForced() {
        TestBackend.use()
        val model = MeViewModule()

        model.loadVersion("0.9.0")
        var rounds = 0
        while (model.version.value == null && rounds++ < 50) Screens.settle(1)

        val wrap = model.version.value
        assertNotNull(wrap)
        assertEquals("1", wrap!!.code)
        val android = wrap.data?.android
        assertEquals("1.0.0", android?.version)
        assertTrue(android!!.force)
    }

}
