/*
 * A no-argument callback that reads the list from state at click time and navigates, passing that
 * entry's act_label as "type_value". The stored index must still be within bounds at click time.
 */
package com.valtaza.store.ui.me

import android.os.Bundle

import androidx.compose.runtime.State

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User

import app.feature.findNavHostController

class OpenTypeDetail(
    private val fragment: BoxCodeExchangeComposeFragment,
    private val index: Int,
    private val state: State<List<Scan32User>>
) : Function0<Unit> {
    override fun invoke() {
        fragment.findNavHostController().navigate(
            R.id.actionBoxCodeExchangeToMsgAct,
            Bundle().apply { putString("type_value", state.value[index].act_label) })
    }
}
