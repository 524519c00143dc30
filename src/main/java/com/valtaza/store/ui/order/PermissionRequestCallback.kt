/*
 * Handles the outcome of a permission request made from the order form fragment. Each outcome is
 * logged and also handed to the base class. Only a grant goes further: it starts payment for the
 * fragment's current order.
 */
package com.valtaza.store.ui.order

import com.blankj.utilcode.util.LogUtils
import permission.PermissionCallback

class PermissionRequestCallback(private val fragment: ShopOrderFormFragment) : PermissionCallback() {

    /**
     * 权限被拒绝并禁止再次询问
     * @param requestCode 请求码
     * @param permissions 请求的权限列表
     * @param firstDismissAsk 是否是第一次禁止询问
     * @return 父类的处理结果
     */
    override fun onPermissionDeniedForever(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
        LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
        // The base class's result is returned unchanged, so this override only adds a log entry.
        return super.onPermissionDeniedForever(requestCode, permissions, firstDismissAsk)
    }

    /**
     * 权限通过
     * @param requestCode 请求码
     */
    override fun onPermissionGranted(requestCode: Int) {
        super.onPermissionGranted(requestCode)
        LogUtils.d("xiaoming", "权限已通过")
        // Payment starts only here, after the grant, using the fragment's order id.
        ShopOrderFormFragment.requestPaymentFor(fragment, ShopOrderFormFragment.getOrderId(fragment), null, 1)
    }

    /**
     * 权限被拒绝
     * @param requestCode 请求码
     * @param permissions 请求的权限列表
     */
    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>) {
        super.onPermissionDenied(requestCode, permissions)
        // A plain denial only logs, so no payment is started.
        LogUtils.d("xiaoming", "权限被拒绝")
    }

    /**
     * 弹出默认的权限详情设置提示弹出框
     */
    override fun onShowSettingsDialog() {
        super.onShowSettingsDialog()
        LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
    }
}
