/*
 * Gives Gson the full List<HuiOrderBeanResp> type for parsing lists.
 */
package com.valtaza.store.ui.store.viewModel

import com.google.gson.reflect.TypeToken
import com.valtaza.store.ui.store.bean.HuiOrderBeanResp

class HuiOrderBeanListToken : TypeToken<List<HuiOrderBeanResp>>()
