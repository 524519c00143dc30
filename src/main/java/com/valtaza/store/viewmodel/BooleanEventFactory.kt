package com.valtaza.store.viewmodel

import com.valtaza.base.utils.SingleLiveEvent

/**
 * 功能：创建布尔事件
 */
object BooleanEventFactory : () -> SingleLiveEvent<Boolean> by({ SingleLiveEvent<Boolean>() }) {



}
