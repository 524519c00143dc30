package com.valtaza.store.scan

import com.valtaza.store.tap
import android.Manifest
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.king.mlkit.vision.camera.AnalyzeResult
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.scan.NewQRCodeScantFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import storage.SpUtils
import java.net.URL

/** Starts MainActivity logged in as the shop owner (or the user of [token]) and opens the Scan tab. */
object ScanScreens {
    fun openScanTab(token: String = "demo-token-owner", condition: String = "1"): MainActivity {
        TestBackend.use()
        startMlKit()
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), token)
        SpUtils.put("condition", condition)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Screens.settle()
        Screens.closeLeaderBoardPrompt(main)
        Screens.tab(main, 2131298407)
        Screens.settle()
        return main
    }

    /**
     * Android creates the manifest's providers at process start; Robolectric does not, so ML Kit's is set up here.
     * ML Kit keeps its context for the whole run: only the first test's start sets it up.
     */
    fun startMlKit() {
        try {
            MlKitContext.getInstance()
        } catch (notYet: IllegalStateException) {
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.valtaza.store.mlkitinitprovider")
        }
    }

    /** A collection of the stand-in's records. */
    fun records(name: String): List<JsonObject> = TestBackend.records(name)

    fun nav(main: MainActivity): NavController = main.findNavController(2131298061)

    /** Taps "scan" on the Scan tab: the camera screen opens. */
    fun openCamera(main: MainActivity): NewQRCodeScantFragment {
        main.findViewById<TextView>(R.id.tv_scan_bottom).tap()
        Screens.settle()
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        return host.childFragmentManager.primaryNavigationFragment as NewQRCodeScantFragment
    }

    /** Hands a decoded code to the scanner the way the camera analyzer does (the device has a GPS fix). */
    fun scan(scanner: NewQRCodeScantFragment, value: String) {
        Screens.locationFix(31.2304, 121.4737)
        val barcode = Barcode(Decoded(value))
        scanner.onScanResultCallback(AnalyzeResult(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), listOf(barcode)))
        Screens.settle(10)
    }

    /** One decoded QR code (ML Kit's barcode source), carrying only its text. */
    private class Decoded(private val value: String) : BarcodeSource {
        override fun getFormat() = Barcode.FORMAT_QR_CODE
        override fun getValueType() = Barcode.TYPE_TEXT
        override fun getBoundingBox(): Rect? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue() = value
        override fun getRawValue() = value
        override fun getRawBytes(): ByteArray? = value.toByteArray()
        override fun getCornerPoints(): Array<Point>? = null
    }
}
