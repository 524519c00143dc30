package com.valtaza.store.viewmodel

import com.valtaza.base.utils.SingleLiveEvent

/**
 * 功能：创建 Long 事件
 */
object LongEventFactory : () -> SingleLiveEvent<Long> by({ SingleLiveEvent<Long>() }) {



}
