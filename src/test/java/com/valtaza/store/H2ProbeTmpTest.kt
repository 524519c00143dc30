package com.valtaza.store

import android.content.Intent
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.blankj.utilcode.util.SPUtils
import com.valtaza.base.SharedViewModel
import com.valtaza.store.ui.scan.ScanCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class H2ProbeTmpTest {
    @Test
    fun scanTabInflates() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        Screens.settle(1)
        val nav = main.findNavController(2131298061)
        nav.navigate(2131298407)
        Screens.settle(2)
        assertEquals(2131298407, nav.currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061) as NavHostFragment
        val frag = host.childFragmentManager.primaryNavigationFragment as ScanCodeFragment
        assertNotNull(frag.requireView().findViewById<TextView>(R.id.tv_scan_bottom))
        frag.getSharedViewModel()!!.verifyTipEvent.value = "probe tip"
        Screens.settle(1)
        println("H2PROBE texts=" + Screens.shot(main, "h2-scan"))
        println("H2PROBE frags=" + frag.parentFragmentManager.fragments.map { it.javaClass.simpleName + ":" + it.tag })
    }
}
