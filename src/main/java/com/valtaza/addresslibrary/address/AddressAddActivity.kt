/*
 * Lets the user fill in a new address, with shortcuts that need runtime permissions. Tapping the
 * location row asks for fine location and, once it is granted, opens LocationMapActivity. Tapping
 * the phone label asks for contact access and, once it is granted, launches the system contact
 * picker. The picker's answer returns through onActivityResult under request code 0, where the
 * picked contact's name and phone are copied into the two edit fields. A denied permission only
 * shows a long toast and changes nothing.
 */
package com.valtaza.addresslibrary.address

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.addresslibrary.R
import com.valtaza.base.BaseActivity
import com.valtaza.comment.view.HeaderBar
import contact.ContactReader
import permission.PermissionBuilder
import permission.PermissionCallback

class AddressAddActivity : BaseActivity() {
    private var headerBar: HeaderBar? = null

    companion object;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_add)
        // Kept nullable: if the layout has no header bar, initBackButton simply attaches no back
        // listener.
        headerBar = findViewById(R.id.header_bar)
        initBackButton()
        initClickListeners()
        iniObserver()
    }

    private fun initBackButton() {
        headerBar?.findViewById<FrameLayout>(R.id.mBackLayout)
            ?.setOnClickListener { onBackClick(this, it) }
    }

    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.lin_location_address).setOnClickListener { onLocationClick(this, it) }

        findViewById<TextView>(R.id.tv_address_phones).setOnClickListener { onPhoneClick(this, it) }

        findViewById<TextView>(R.id.tv_address_receiver).setOnClickListener { onReceiverClick(it) }
    }

    private fun onReceiverClick(it: View) {

    }

    private fun openLocationMapPage() {
        LocationMapActivity.start(this)
    }

    // 打开系统联系人选择页面，结果在 onActivityResult 中处理
    fun openContactPicker() {
        val uri = ContactsContract.Contacts.CONTENT_URI
        // Request code 0 must stay equal to the value onActivityResult checks, or the picked
        // contact is ignored.
        startActivityForResult(Intent("android.intent.action.PICK", uri), 0)
    }


    private fun onLocationClick(activity: AddressAddActivity, it: View) {
        // The map page opens only from onGranted; a denial ends with a toast and no navigation.
        PermissionBuilder.getInstance().permission("android.permission.ACCESS_FINE_LOCATION").callback(object : PermissionCallback() {
            override fun onDenied(requestCode: Int, permissions: List<String>) {
                ToastUtils.showLong("用户拒绝权限申请")
            }

            override fun onGranted(requestCode: Int, isAll: Boolean) {
                openLocationMapPage()
            }
        }).request()
    }


    private fun onPhoneClick(activity: AddressAddActivity, it: View) {
        PermissionBuilder.getInstance().permission("android.permission.READ_CONTACTS").callback(object : PermissionCallback() {
            override fun onDenied(requestCode: Int, permissions: List<String>) {
                ToastUtils.showLong("用户拒绝权限申请")
            }

            override fun onGranted(requestCode: Int, isAll: Boolean) {
                openContactPicker()
            }
        }).request()
    }

    private fun onBackClick(activity: AddressAddActivity, view: View) {
        finish()
    }

    private fun iniObserver() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked: a cancelled pick gives null data, so res stays null and the
        // fields are left alone.
        if (requestCode == 0) {
            val res =
                data?.data?.let { ContactReader().readContact(applicationContext, it) }
            // Calling toString on a null result or a null entry yields the text "null", so this
            // test skips filling when the contact or its entry at index 1 is missing.
            if ("null" != res?.get(1).toString()) {
                // Index 1 goes to the phone field with spaces removed, so "123 456" becomes
                // "123456".
                findViewById<EditText>(R.id.ed_address_phone).setText(res?.get(1).toString()
                    .replace(" ", ""))
                findViewById<EditText>(R.id.ed_address_name).setText(res?.get(0).toString())
            }
        }
    }
}
