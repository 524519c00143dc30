/*
 * Pairs a ticket type code with the ViewGroup shown for it.
 */
package com.valtaza.store.ui.store.bean

import android.view.ViewGroup

data class HuiRightViewBean(val ticket_type: Int,val view: ViewGroup)
