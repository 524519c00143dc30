/*
 * Shows the shop's privilege badges: loadData asks MeViewModule for shop info, and the shopInfo
 * observer passes the response code and bean to updateView. Code "1" fills the avatar, shop name,
 * id and badge icons from the bean, then requests the salesman binding, whose own observer swaps
 * the salesman icon. Code "0" resets the views to their defaults. All view access goes through
 * findViewCached, whose cache is emptied each time the view is created.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.SalesmanBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.viewmodel.MeViewModule
import app.network.ImageLoader
import click.more
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class PrivilegeFragment : BaseExtendFragment() {

    private lateinit var model: MeViewModule

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks up by id once and caches the result; a null result is not stored, so a later call
     * searches again.
     */
    private fun findViewCached(viewId: Int): View? =
        viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }

    override fun getLayoutId(): Int {
        return R.layout.fragment_privilege_layout
    }

    /**
     * Only starts the request; the result reaches the views through the shopInfo observer.
     */
    override fun loadData() {
        model.loadShopInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views cached from an earlier view tree would be stale once the fragment view is
        // recreated, so the cache is emptied before any look-up.
        viewCache.clear()

        // NewInstanceFactory with this fragment as owner gives the fragment its own MeViewModule,
        // so shopInfo and salesman serve this screen alone.
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        initBackButton()

        observeViewModel()
    }

    private fun initBackButton() {
        // The back button sits in the host activity's header bar, not in this fragment's layout;
        // if either view is missing, nothing is wired.
        activity?.findViewById<HeaderBar>(R.id.header_privilege)?.findViewById<FrameLayout>(R.id.fl_back)
            ?.more {
                findNavController().navigateUp()
            }
    }

    /**
     * Public so a code and bean can be pushed in directly; any code other than "1" or "0" leaves
     * every view as it is.
     */
    fun updateView(code: String, mShopInfoBean: ShopInfoBean? = null) {

        // In branch "1", alias_id 0 gives the plain paper-code icon and any other value, a null
        // bean included, the locked one; bottom_num -1 gives the gray VIP icon and any other value
        // the second variant. loadSalesman is called last, so the salesman request follows only a
        // code "1" update.
        when (code) {
            "1" -> {
                // The avatar is loaded only when both the URL and a context are present; otherwise
                // the previous image stays.
                mShopInfoBean?.signs_url?.let {
                    context?.let { context ->
                        ImageLoader.loadImage(
                            context,
                            it,
                            findViewCached(R.id.img_privilege_avatar) as ImageView
                        )
                    }
                }
                (findViewCached(R.id.tv_privilege_shop_name) as TextView).text =
                    "我的店铺：${mShopInfoBean?.shop_name}"
                (findViewCached(R.id.tv_privilege_id) as TextView).text =
                    "店铺ID：${mShopInfoBean?.id}"

                // 根据 alias_id 设置背景
                if (mShopInfoBean?.alias_id == 0) {
                    (findViewCached(R.id.img_paper_code) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_paper_code
                        )
                    )
                } else {
                    (findViewCached(R.id.img_paper_code) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_paper_code_locked
                        )
                    )

                }
                // 根据 bottom_num 设置背景
                if (mShopInfoBean?.bottom_num == -1) {
                    (findViewCached(R.id.img_privilege_vip) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_service_vip_gray
                        )
                    )
                } else {
                    (findViewCached(R.id.img_privilege_vip) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_service_vip_gray_2
                        )
                    )

                }

                //  查询业务员是否绑定
                model.loadSalesman()
            }
            "0" -> {
                // The reset also sets the box-code icon, which branch "1" never changes, and turns
                // the salesman icon back to its unbound look.
                Glide.with(this@PrivilegeFragment).load(com.valtaza.comment.R.drawable.ic_store_head)
                    .apply(
                        RequestOptions.bitmapTransform(CircleCrop())
                    ).into(
                        findViewCached(R.id.img_privilege_avatar) as ImageView
                    )
                (findViewCached(R.id.tv_privilege_shop_name) as TextView).text = ""
                (findViewCached(R.id.tv_privilege_id) as TextView).text = ""
                (findViewCached(R.id.img_paper_code) as ImageView).setBackground(
                    requireContext().getDrawable(
                        R.drawable.ic_paper_code
                    )
                )
                (findViewCached(R.id.img_privilege_box_code) as ImageView).setBackground(
                    requireContext().getDrawable(
                        R.drawable.ic_box_code_gray
                    )
                )
                (findViewCached(R.id.img_privilege_vip) as ImageView).setBackground(
                    requireContext().getDrawable(
                        R.drawable.ic_service_vip_gray
                    )
                )
                (findViewCached(R.id.img_sales_man) as ImageView).setBackground(
                    requireContext().getDrawable(
                        R.drawable.ic_privilege_salesman
                    )
                )
            }
        }
    }

    private fun observeViewModel() {


        // Observers use the fragment's view lifecycle as owner and are registered in
        // onViewCreated, before any result from loadData arrives.
        model.shopInfo.observe(viewLifecycleOwner, Observer<ResponWrap<ShopInfoBean>?> { t ->
            if (t == null) {
                // A null response only shows a toast; the views keep their current state.
                ToastUtils.showLong(StringUtils.getString(R.string.error_try_late))
                return@Observer
            }
            when (t.code) {
                "1" -> {
                    updateView("1", t.data)
                }
                "0" -> {
                    // No bean is passed, so updateView falls back to its default null and only
                    // resets views.
                    updateView("0")
                }
            }
        })

        // 查询业务员
        model.salesman.observe(viewLifecycleOwner, Observer<ResponWrap<SalesmanBean>?> { t ->
            if (t == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_try_late))
                return@Observer
            }
            // Code "1" shows the bound salesman icon and "0" the unbound one; any other code keeps
            // the icon as it is.
            when (t.code) {
                "1" -> {
                    (findViewCached(R.id.img_sales_man) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_privilege_salesman_bind
                        )
                    )
                }
                "0" -> {
                    (findViewCached(R.id.img_sales_man) as ImageView).setBackground(
                        requireContext().getDrawable(
                            R.drawable.ic_privilege_salesman
                        )
                    )
                }
            }
        })
    }

}
