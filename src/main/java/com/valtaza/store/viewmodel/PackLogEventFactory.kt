package com.valtaza.store.viewmodel

import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.PackLogBeanEx

/**
 * 功能：创建 PackLogBeanEx 响应事件
 */
object PackLogEventFactory : () -> SingleLiveEvent<ResponWrap<PackLogBeanEx>>by({ SingleLiveEvent<ResponWrap<PackLogBeanEx>>() }) {



}
