/*
 * Handles throttled child clicks in a brand's inner promotion list. Tapping the check view flips
 * the tapped promotion's is_selected and gathers the p_no values it covers. If the promotion is
 * now selected, it clears other selected promotions in any brand of signingAdapter that cover one
 * of those p_no values. Brands of pro.type 2 are exempt, both for the tapped promotion's brand and
 * for the others. Every click, on whichever view, then rebinds the whole outer adapter and posts a
 * bus event.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import app.feature.LiveDataBusWrapper
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.R
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.api.bean.ShopBrandList
import listener.ThrottledChildClickListener

class OrderPurChildClickListener(val shopBrand: ShopBrandList, val signingAdapter: SigningTopPurAdapter) :
    ThrottledChildClickListener() {
    override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Casts the row at the clicked position, so this listener only works with an inner adapter
        // whose data holds OrderPurList.
        val data = adapter.data[position] as OrderPurList
        val currList = arrayListOf<String?>()
        if (view.id == R.id.mPurNormalCheck) {
            // xor 1 swaps 0 and 1, turning the check on or off.
            data.is_selected = data.is_selected xor 1
            // collect the p_no of the toggled promotion's goods and their replacement goods
            if (!data.mit_list.isNullOrEmpty()) {
                // Only the first tier's goods are gathered; goods of later tiers are ignored.
                data.mit_list?.forEachIndexed { index, mitListBean ->
                    if (index == 0) {
                        mitListBean.goods_list?.forEach {
                            currList.add(it.p_no)
                            it.goods_rep_list?.forEach { repList ->
                                currList.add(repList.p_no)
                            }
                        }
                    }

                }
            } else {
                // Without tiers the promotion's own goods_list is used; null p_no values are
                // skipped here, but replacement p_no values are added as they are.
                data.goods_list?.forEach {
                    it.p_no?.let { s -> currList.add(s) }
                    it.goods_rep_list?.forEach { repGoods ->
                        currList.add(repGoods.p_no)
                    }
                }
            }
        }
        // a newly selected promotion deselects other selected promotions that share any of these goods
        if (data.is_selected == 1 && shopBrand.pro.type != 2) {
            // A click on any view other than the check leaves currList empty, so this scan matches
            // nothing and clears nothing.
            signingAdapter.data.forEach { list ->
                list.pur_list.forEach { item ->
                    if (item.is_selected == 1) {
                        // Skips the tapped promotion itself and every promotion under a type 2
                        // brand.
                        if (item.pur_id != data.pur_id && list.pro.type != 2) {
                            var mIsChangeStart = false
                            // Example: the tapped promotion covers X with replacement Y, and a
                            // selected promotion in another brand lists Y among its goods; Y
                            // matches, so that promotion is cleared.
                            if (item.mit_list.isNullOrEmpty()) {
                                currList.forEach { pNo ->
                                    item.goods_list?.forEach { goodsItem ->
                                        LogUtils.d("dev_user", "str==$pNo p_no=${goodsItem.p_no}")
                                        if (pNo == goodsItem.p_no) {
                                            mIsChangeStart = true
                                        } else {
                                            goodsItem.goods_rep_list?.forEach { repGoodsItem ->
                                                if (pNo == repGoodsItem.p_no) {
                                                    mIsChangeStart = true
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                currList.forEach { pNo ->
                                    item.mit_list?.forEachIndexed { index, factory ->
                                        if (index == 0) {
                                            // return@matching leaves the run block at the first
                                            // match, which ends the scan of the first tier for the
                                            // current pNo; the outer loops carry on.
                                            run matching@{
                                                factory.goods_list?.forEach { goodsItem ->
                                                    if (pNo == goodsItem.p_no) {
                                                        mIsChangeStart = true
                                                        return@matching
                                                    } else {
                                                        goodsItem.goods_rep_list?.forEach { repGoodsItem ->
                                                            if (pNo == repGoodsItem.p_no) {
                                                                mIsChangeStart = true
                                                                return@matching
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtils.d("dev_user", "mIsChangeStart最终值==$mIsChangeStart")
                            // Only the other promotion is cleared; the tapped one stays selected.
                            if (mIsChangeStart) {
                                item.is_selected = 0
                            }
                        }
                    }
                }
            }
        }
        // Rebinds every brand row, which rebuilds the inner lists so that selections cleared in
        // other brands show up.
        signingAdapter.notifyDataSetChanged()
        // Sent on every click, even when nothing changed.
        LiveDataBusWrapper.post("signing_adapter_notification", Boolean::class.java, true)

    }
}
