package com.valtaza.store.ui.me

import app.scan.ui.BoxCodeExchangeState
import com.valtaza.store.api.bean.Scan32User

/**
 * [BoxCodeExchangeState.list] 的属性引用.
 */
val ListPropertyRef: (BoxCodeExchangeState) -> List<Scan32User> =
    BoxCodeExchangeState::list
