/*
 * Groups three optional count beans and moves them through a Parcel. Each one is written as a 0/1
 * presence marker, followed by that bean's own parcel data only when it is present.
 * createFromParcel reads the markers in the same exc, dis, act order and hands each present one to
 * that bean's CREATOR.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class InuseBean(
    val exc: CountExcBean?,
    val dis: CountDisBean?,
    val act: CountActBean?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (this@InuseBean.exc == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The fields are val, so the null check smart-casts them and the call needs no
                // assertion.
                this@InuseBean.exc.writeToParcel(this, flags)
            }

            if (this@InuseBean.dis == null) {
                writeInt(0)
            } else {
                writeInt(1)
                this@InuseBean.dis.writeToParcel(this, flags)
            }

            if (this@InuseBean.act == null) {
                writeInt(0)
            } else {
                writeInt(1)
                this@InuseBean.act.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InuseBean> {
        override fun createFromParcel(parcel: Parcel): InuseBean {
            return with(parcel) {
                val tmp_exc = readInt()
                // A 0 marker gives null and reads nothing more, so the next readInt lands on the
                // following marker; the reading order must stay exc, dis, act.
                val exc = if (tmp_exc == 0) null else CountExcBean.CREATOR.createFromParcel(parcel)

                val tmp_dis = readInt()
                val dis = if (tmp_dis == 0) null else CountDisBean.CREATOR.createFromParcel(parcel)

                val tmp_act = readInt()
                val act = if (tmp_act == 0) null else CountActBean.CREATOR.createFromParcel(parcel)

                InuseBean(
                    exc, dis, act
                )
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<InuseBean>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InuseBean> = Creator()
    }
}
