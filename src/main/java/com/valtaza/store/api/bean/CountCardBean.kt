/*
 * Holds a fixed set of integer counters plus several nested Hgq and InuseBean values, and makes
 * them Parcelable so they can be passed in a Parcel. writeToParcel writes every field in
 * declaration order, and the private constructor reads them back in exactly that order. The Parcel
 * carries no field names, so the two sequences must stay aligned. Non-null nested objects are
 * written directly, while nullable ones are preceded by a presence flag.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Most properties are var, so the generated equals and hashCode depend on the current values;
 * day_30, inuse and unused_expire are val and cannot be reassigned after construction.
 */
data class CountCardBean(
    var uncard:Int,
    var unopen:Int,
    var open:Int,
    var unused:Int,
    var used:Int,
    var order_num:Int,
    var order_0:Int,
    var order_0_num:Int,
    var order_1:Int,
    var order_1_num:Int,
    var order_2:Int,
    var order_3:Int,
    var order_3_num:Int,
    var order_un:Int,
    var act1_unused:Int,
    var act1_used:Int,
    var act1_unused_expire:Int,
    var act3_unused:Int,
    var act3_used:Int,
    var act4_unused:Int,
    var act4_used:Int,
    var act4_unused_expire:Int,
    var exc_hn_unused:Int,
    var exc_hn_used:Int,
    var exc_hn_unused_expire:Int,
    var exc_hn_hgq:Hgq,
    var exc_hn_jl:Hgq,
    var exc_hn_jf:Hgq,
    var exc_zm_unused:Int,
    var exc_zm_used:Int,
    var exc_zm_unused_expire:Int,
    var exc_zm_hgq:Hgq?,
    var exc_zm_jl:Hgq?,
    var exc_hn_dhq:Hgq?,
    val day_30:Int,
    val inuse:InuseBean?,
    val unused_expire:InuseBean?,
):Parcelable{
    /**
     * Each argument consumes the next value in the Parcel, so inserting, removing or reordering a
     * field here without the same change in writeToParcel shifts every later read onto the wrong
     * data. For the nullable fields, the flag is read first: a 0 yields null and reads nothing
     * more, while any non-zero value reads the nested object.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        Hgq.CREATOR.createFromParcel(parcel),
        Hgq.CREATOR.createFromParcel(parcel),
        Hgq.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { Hgq.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Hgq.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Hgq.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { InuseBean.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { InuseBean.CREATOR.createFromParcel(parcel) }) {
    }

    /**
     * The order of writes below is the contract the private constructor relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uncard)
        parcel.writeInt(unopen)
        parcel.writeInt(open)
        parcel.writeInt(unused)
        parcel.writeInt(used)
        parcel.writeInt(order_num)
        parcel.writeInt(order_0)
        parcel.writeInt(order_0_num)
        parcel.writeInt(order_1)
        parcel.writeInt(order_1_num)
        parcel.writeInt(order_2)
        parcel.writeInt(order_3)
        parcel.writeInt(order_3_num)
        parcel.writeInt(order_un)
        parcel.writeInt(act1_unused)
        parcel.writeInt(act1_used)
        parcel.writeInt(act1_unused_expire)
        parcel.writeInt(act3_unused)
        parcel.writeInt(act3_used)
        parcel.writeInt(act4_unused)
        parcel.writeInt(act4_used)
        parcel.writeInt(act4_unused_expire)
        parcel.writeInt(exc_hn_unused)
        parcel.writeInt(exc_hn_used)
        parcel.writeInt(exc_hn_unused_expire)
        // These three Hgq values are non-null and are written with no presence flag, which is why
        // the constructor calls Hgq.CREATOR directly for them. Making one nullable would need a
        // flag on both sides.
        exc_hn_hgq.writeToParcel(parcel, flags)
        exc_hn_jl.writeToParcel(parcel, flags)
        exc_hn_jf.writeToParcel(parcel, flags)
        parcel.writeInt(exc_zm_unused)
        parcel.writeInt(exc_zm_used)
        parcel.writeInt(exc_zm_unused_expire)
        // nullable fields are preceded by a 0/1 presence flag
        if (exc_zm_hgq == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because Kotlin cannot smart-cast a mutable var property after the
            // null check.
            exc_zm_hgq!!.writeToParcel(parcel, flags)
        }
        if (exc_zm_jl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exc_zm_jl!!.writeToParcel(parcel, flags)
        }
        if (exc_hn_dhq == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exc_hn_dhq!!.writeToParcel(parcel, flags)
        }
        // day_30 sits between the nullable Hgq blocks and inuse, matching its position in the
        // constructor's read sequence.
        parcel.writeInt(day_30)
        if (inuse == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inuse!!.writeToParcel(parcel, flags)
        }
        if (unused_expire == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            unused_expire!!.writeToParcel(parcel, flags)
        }

    }

    /**
     * Returning 0 declares that the Parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CountCardBean> {
            override fun createFromParcel(parcel: Parcel): CountCardBean {
                return CountCardBean(parcel)
            }

            // This returns an array of nulls of the requested size, for the framework to fill with
            // unparcelled instances.
            override fun newArray(size: Int): Array<CountCardBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
