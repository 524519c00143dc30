/*
 * Carries an order-form response, with activities, delivery and payment options, SKU/SPU lists, a
 * timeline, shop data and promotion entries, across Android process or component boundaries as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel form a pair that must stay in lockstep.
 * Each nullable field is written as a 0/1 presence flag, then, for lists, an element count and
 * each element's own parcel payload. Reordering or adding a field on one side only shifts every
 * later read and corrupts the result.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every list field is nullable, and the parcel format keeps null distinct from an empty list: null
 * writes flag 0, while an empty list writes flag 1 and count 0.
 */
data class OrderFormResp(
    val act: List<Act>?,
    val delivery: List<DeliveryBean>?,
    val over_time: Long,
    val order: OrderForm?,
    val pay: List<PayBean>?,
    val sku: List<Sku>?,
    val spu: List<Spu>?,
    val timeline: List<Timeline>?,
    val hr: HRShop?,
    val hr2: List<HRFlowShop>?,
    var follow_hr: List<HRFlowShop>? = null,
    var pro_list: List<ProEvenInfo>?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderFormResp> {
            override fun createFromParcel(parcel: Parcel): OrderFormResp {
                // Arguments are positional and read in exactly the order writeToParcel writes
                // them, so each readInt here consumes the matching flag or count.
                return OrderFormResp(
                    if (parcel.readInt() == 0) null else ArrayList<Act>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                Act.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<DeliveryBean>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                DeliveryBean.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else OrderForm.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ArrayList<PayBean>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                PayBean.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<Sku>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                Sku.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<Spu>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                Spu.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<Timeline>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                Timeline.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                    if (parcel.readInt() == 0) null else HRShop.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ArrayList<HRFlowShop>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                HRFlowShop.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                if (parcel.readInt() == 0) null else ArrayList<HRFlowShop>().apply {
                    repeat(parcel.readInt()) {
                        add(
                            HRFlowShop.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
                    if (parcel.readInt() == 0) null else ArrayList<ProEvenInfo>().apply {
                        repeat(parcel.readInt()) {
                            add(
                                ProEvenInfo.CREATOR.createFromParcel(parcel)
                            )
                        }
                    },
                )
            }

            // Required by the Parcelable.Creator contract for building typed arrays.
            override fun newArray(size: Int): Array<OrderFormResp?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, in this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (act == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(act.size)
            act.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

        if (delivery == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(delivery.size)
            delivery.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        // Written unflagged, matching the plain readLong on the reading side.
        parcel.writeLong(over_time)
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            order.writeToParcel(parcel,flags)
        }
        if (pay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pay.size)
            pay.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if (sku == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sku.size)
            sku.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if (spu == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(spu.size)
            spu.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if (timeline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(timeline.size)
            timeline.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if (hr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hr.writeToParcel(parcel,flags)
        }
        if (hr2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hr2.size)
            hr2.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
// follow_hr and pro_list are var properties, which Kotlin cannot smart-cast after a null check, so
// these two blocks use !! where the val fields do not need it.
if (follow_hr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(follow_hr!!.size)
            follow_hr!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

        if (pro_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pro_list!!.size)
            pro_list!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }
}
