/*
 * A dialog that shows a shop's title, an optional new badge, the sign image, the shop ID, an
 * optional paper-code ID and the shop name. All of these come from constructor values rather than
 * from arguments. onCreateView inflates the layout on a transparent window background, and
 * onViewCreated fills the views through bindViews. The close text dismisses the dialog.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.MshopBean
import app.network.ImageLoader
import click.ViewClickUtils

//店铺信息弹窗
class ShopInfoDialog(private var title: String = "",private var mMshopBean: MshopBean = MshopBean(0, null, null, null, null),private var mIsDisplay:Boolean = false,private var mSidInt:Int = 0) :
    DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")

    }
    private fun bindViews(view: View) {
        val mTopTitle = view.findViewById<TextView>(R.id.tv_shopinfo_top_title)
        val isNew = view.findViewById<TextView>(R.id.tv_is_new)
        val mImg = view.findViewById<View>(R.id.img_minit)
        val mShopId = view.findViewById<TextView>(R.id.tv_shop_id)
        val mPaperShopId = view.findViewById<TextView>(R.id.tv_paper_shop_id)
        val mShopName = view.findViewById<TextView>(R.id.tv_shop_name)
        val mClose = view.findViewById<TextView>(R.id.tv_close)

        mTopTitle.text=title
        // mIsDisplay alone decides whether the new badge shows.
        if (mIsDisplay){
            isNew.visibility=View.VISIBLE
        }else{
            isNew.visibility=View.GONE
        }

        //店铺图片
        mMshopBean?.signs_url?.let { url ->
            context?.run {
                // The image loads only when signs_url is set and the fragment still has a context;
                // img_minit must be an ImageView for this cast, and the corners get radius 10.
                ImageLoader.loadImage(this, url, mImg as ImageView, radius = 10)
            }
        }

        //店铺ID
        mShopId.text = "店铺ID：${mMshopBean.sid}"
        //纸质码ID
        if (mSidInt != 0) {
            // Any nonzero mSidInt, such as 57, shows the row as "纸质码ID：57"; the default 0 hides
            // it.
            mPaperShopId.visibility = View.VISIBLE
            mPaperShopId.text = "纸质码ID：${mSidInt}"
        } else {
            mPaperShopId.visibility = View.GONE
        }
        //店铺名称
        mShopName.text = "店铺名称：${mMshopBean.shop_name}"
        ViewClickUtils.setOnClick(mClose) {
            dismiss()
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The layout is inflated without being attached; the transparent window background below
        // lets its own shape show.
        val view = inflater.inflate(R.layout.view_shop_info_pop_window, container, false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are filled each time the view is created, from the values held since
        // construction.
        bindViews(view)
    }

}
