/*
 * Holds one record's dates, statuses, counts, optional date list and image, and moves it through
 * an Android Parcel. writeToParcel writes the fields in declaration order, and createFromParcel
 * reads them back in that same order, so both must change together. Each nullable Int, the list
 * and the image are preceded by an Int flag: 0 for null, 1 for present.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DisPlayRecordItem(
    val id: Int,
    val start_date: String?,
    val end_date: String?,
    val check_status: Int?,
    val recheck_status: Int?,
    val apply_status: Int,
    var is_apply: Int,
    var week: Int,
    val completed_num: Int,
    val need_num: Int,
    val date_list: List<DateListBean>?,
    val img: CheckImg?,
    var reason: String?
) : ParentObject(), Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(start_date)
            writeString(end_date)
            // A null status becomes [0], and a status of 5 becomes [1, 5]; the reader checks the
            // flag before reading a value.
            if (check_status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(check_status)
            }
            if (recheck_status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(recheck_status)
            }

            writeInt(apply_status)
            writeInt(is_apply)
            writeInt(week)
            writeInt(completed_num)
            writeInt(need_num)
            // The list is written as a flag, then the size, then each element through
            // DateListBean's own writer, so a null list [0] stays distinct from an empty one [1,
            // 0].
            if (date_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(date_list.size)
                date_list.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            // The image is written as a flag followed by CheckImg's own fields, which
            // CheckImg.CREATOR reads back on the other side.
            if (img == null) {
                writeInt(0)
            } else {
                writeInt(1)
                img.writeToParcel(this, flags)
            }
            writeString(reason)
        }
    }

    companion object CREATOR : Parcelable.Creator<DisPlayRecordItem> {
        override fun createFromParcel(parcel: Parcel): DisPlayRecordItem {
            // Kotlin evaluates constructor arguments left to right, so each with block consumes
            // the parcel in the same order writeToParcel filled it.
            return DisPlayRecordItem(with(parcel) {
                readInt()
            }, with(parcel) {
                readString()
            }, with(parcel) {
                readString()
            }, with(parcel) {
                // A 0 flag fails takeIf and gives null without reading further; any other flag
                // reads the stored value.
                readInt().takeIf { it != 0 }?.let {
                    readInt()
                }
            }, with(parcel) {
                readInt().takeIf { it != 0 }?.let {
                    readInt()
                }
            },
                with(parcel) {
                    readInt()
                }, with(parcel) {
                    readInt()
                }, with(parcel) {
                    readInt()
                }, with(parcel) {
                    readInt()
                }, with(parcel) {
                    readInt()
                }, with(parcel) {
                    // A 0 flag returns null from this block. Otherwise the stored size tells how
                    // many DateListBean entries to read.
                    if (readInt() == 0) {
                        return@with null
                    } else {
                        val size = readInt()
                        mutableListOf<DateListBean>().apply {
                            for (i in 0 until size) {
                                add(DateListBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                }, with(parcel) {
                    // The image is read only when its flag is nonzero.
                    if (readInt() != 0) {
                        CheckImg.CREATOR.createFromParcel(this)
                    } else {
                        null
                    }
                }, with(parcel) {
                    readString()
                })
        }

        /**
         * Every slot starts as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<DisPlayRecordItem?> {
            return Array(size) { null }
        }

    }
}
