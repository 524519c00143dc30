/*
 * Describes a chosen coupon with its offer amount, price and count; @Parcelize generates its
 * Parcelable implementation.
 */
package com.valtaza.store.ui.store.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HuiTicketSelectInfo(
    var coupon_id: Int, var rec_id: Int,var calc_offer_amount: Double=0.00, var price: String? = "0f", var num: Int = 1
) : Parcelable
