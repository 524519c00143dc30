/*
 * Shows a toast for a scan result: the wrapper's msg, or a fixed resource string when the result
 * is null.
 */
package com.valtaza.store.ui.scan

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.SidStartBean

/**
 * Any non-null value that is not a ResponWrap throws ClassCastException here.
 */
val ShowScanResultAction: (Any?) -> Unit = {
    showResult(it as ResponWrap<SidStartBean>?)
}

private fun showResult(wrap: ResponWrap<SidStartBean>?) {
    if (wrap == null) {
        ToastUtils.showLong(StringUtils.getString(2131886317))
        return
    }
    ToastUtils.showShort(wrap.msg)
}
