package com.valtaza.store.viewmodel

import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.CanScanState

/**
 * 功能：创建能否扫码事件
 */
object CanScanStateEventFactory : () -> SingleLiveEvent<CanScanState>by({ SingleLiveEvent<CanScanState>() }) {



}
