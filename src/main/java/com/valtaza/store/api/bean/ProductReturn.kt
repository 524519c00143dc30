/*
 * ProductReturn pairs an optional date with an optional list of Product and parcels both, writing
 * each Product inline through its own writeToParcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ProductReturn(val date: String?, val list: List<com.valtaza.store.api.bean.Product>?): Parcelable
{
	override fun writeToParcel(parcel: Parcel, flags: Int)
	{
		parcel.writeString(date)
		// A 0 flag marks a null list. Any other list writes 1 then its size, so an empty list
		// writes 1, 0 and reads back as an empty list, not null.
		if (list == null)
			parcel.writeInt(0)
		else
		{
			parcel.writeInt(1)
			parcel.writeInt(list.size)
			list.forEach()
			{ product->
				product.writeToParcel(parcel, flags)
			}
		}
	}

	override fun describeContents(): Int = 0

	companion object
	{
		@JvmField
		val CREATOR = object: Parcelable.Creator<ProductReturn>
		{
			override fun createFromParcel(parcel: Parcel): ProductReturn = ProductReturn(
				parcel.readString(),
				if (parcel.readInt() == 0) null else ArrayList<Product>().apply
				{
					val size = parcel.readInt()
					for (i in 0 until size)
						add(Product.CREATOR.createFromParcel(parcel))
				}
			)

			override fun newArray(size: Int): Array<ProductReturn?> = arrayOfNulls(size)
		}
	}
}
