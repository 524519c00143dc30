/*
 * Shows the user's withdrawable balance and daily withdrawal rule, lets them type or fill an
 * amount and submit it, and shows a rotating advert banner. onViewCreated creates MeViewModule,
 * wires the header back arrow and registers the observers. It then shows either a notice dialog or
 * a stored advert dialog. lazyLoad requests the balance and the banner config, and the observers
 * turn each response code into UI. Balance data fills the views and attaches the input handlers, a
 * withdraw result shows a dialog or toast, and config data builds the banner once. Views are found
 * through findCachedView, which keeps them in viewCache until clearViewCache empties it.
 */
package com.valtaza.store.ui.me

import cache.CacheKeys

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import app.network.ImageLoader

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.BannerZXBean
import com.valtaza.store.api.bean.CiticAD
import com.valtaza.store.api.bean.ConfigZXResp
import com.valtaza.store.api.bean.MyBalanceBean
import com.valtaza.store.ui.me.cancellation.WebViewCITICActivity
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.NoticeDialog
import com.valtaza.store.view.PerfectInfoDialog
import com.valtaza.store.view.ResultSuccessDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import click.setOnClick
import click.setOnDebouncedClick

import storage.SpUtils

@StabilityInferred(parameters = 0)
class WithdrawFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated; because it is lateinit, any use before then throws.
     */
    private lateinit var model: MeViewModule
    /**
     * Views looked up by id, kept until clearViewCache empties the map.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Stays null until the first config response that carries citic_ad; BannerZXInit builds it
     * once, and later responses leave it and its item list as they are.
     */
    private var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? =
        null


    override fun getLayoutId(): Int = R.layout.fragment_withdraw

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds MeViewModule through its no-argument constructor, and the
        // instance is scoped to this fragment, so it outlives configuration changes but not the
        // fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        initHeaderBar()
        // The observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered again on the next onViewCreated.
        observeViewModel()
        // A missing flag and a stored false both lead to the notice dialog; only a stored true
        // shows the advert dialog.
        val checked = SpUtils.get("checked") as Boolean?

        if (checked != true) {
            val dialog = NoticeDialog()
            dialog.show(parentFragmentManager, "notice_dialog")
        } else {
            showAdDialog()
        }
    }


    /**
     * Both requests answer through the LiveData observed in observeViewModel; this relies on
     * running after onViewCreated, since model is only assigned there.
     */
    override fun lazyLoad() {
        model.loadMyBalance()
        model.loadConfigZx()
    }


    private fun initHeaderBar() {
        // The header bar belongs to the host activity's layout, not this fragment's, so it is
        // looked up through activity and skipped when absent.
        activity?.findViewById<HeaderBar>(R.id.header_bar)?.run {
            findViewById<FrameLayout>(R.id.mBackArrow)?.setOnClick {
                findNavController().navigateUp()
            }
        }
    }


    private fun observeViewModel() {
        // A null wrapper shows a generic error toast; code "1" with data fills the screen, while
        // "0" and any other code change nothing.
        model.myBalance.observe(viewLifecycleOwner) { responWrap ->
            if (responWrap == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_error))
            } else {
                when (responWrap.code) {
                    "1" -> {
                        responWrap.data?.let { showBalance(it) }
                    }

                    "0" -> {
                    }
                }
            }
        }
        // Result of model.draw: each known code has one reaction, and codes other than "1", "0",
        // "2" and "5" are ignored.
        model.amountResult.observe(viewLifecycleOwner) { responWrap ->
            if (responWrap == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_error))
            } else {
                when (responWrap.code) {
                    "1" -> {
                        var dialog = ResultSuccessDialog(responWrap.msg ?: "")
                        dialog.show(parentFragmentManager, "draw_success_dialog")
                        (findCachedView(R.id.et_withdraw_price) as EditText).text.clear()
                        model.loadMyBalance()
                    }

                    "0" -> {
                        ToastUtils.showLong(responWrap.msg)
                    }
                    //用户信息不完整
                    "2" -> {
                        val dialog = PerfectInfoDialog()
                        // Confirming dismisses the dialog first and then navigates to
                        // mePerfectInfoFragment.
                        dialog.setCallback {
                            dialog.dismiss()
                            findNavController().navigate(R.id.mePerfectInfoFragment)
                        }
                        dialog.show(parentFragmentManager, "perfect_info_dialog")
                    }
                    //未绑定微信
                    "5" -> {
                        val bindWXDialog = BindWXDialog("如需操作，请先绑定微信!")
                        // Both callbacks only dismiss the dialog; nothing else starts from here.
                        bindWXDialog.setConfirmCallback {
                            bindWXDialog.dismiss()

                        }
                        bindWXDialog.setCloseCallback {
                            bindWXDialog.dismiss()
                        }
                        bindWXDialog.show(parentFragmentManager, "bind_wx")
                    }
                }
            }
        }
        // Banner config: only code "1" with data builds the banner.
        model.configZx.observe(viewLifecycleOwner) { responWrap ->
            if (responWrap == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_error))
            } else {
                when (responWrap.code) {
                    "1" -> {
                        responWrap.data?.let { BannerZXInit(it) }
                    }

                    "0" -> {
                    }
                }
            }
        }


    }

    /**
     * Fills the balance views and attaches the click and text handlers; each handler captures this
     * bean, so amounts are checked against the response that bound them.
     */
    private fun showBalance(bean: MyBalanceBean) {
        bean.avatar_url?.let { avatarUrl -> context?.let { ctx -> ImageLoader.loadAvatar(ctx, avatarUrl, findCachedView(R.id.ig_weiXin_pic) as ImageView) } }
        (findCachedView(R.id.tv_weiXin_from_name) as TextView).text = bean.nick_name
        (findCachedView(R.id.tv_withdraw_now_money) as TextView).text = "${bean.sum}元"
        // The rule is built as HTML so the daily count, the remaining count and the daily cap show
        // in red; Html.fromHtml turns the font tags into styled text.
        val ruleHtml =
            "每日可提现<font color=\"#ff0000\">${bean.pay_num}</font>次（当前剩余提现次数<font color=\"#ff0000\">${bean.num}</font>），每日最高可提现额度<font color=\"#ff0000\">≤${bean.pay_max}</font>元"
        (findCachedView(R.id.tv_withdraw_rule) as TextView).setText(Html.fromHtml(ruleHtml))

        (findCachedView(R.id.tv_description) as TextView).setOnClick {
            val dialog = NoticeDialog()
            dialog.show(parentFragmentManager, "notice_dialog")
        }

        (findCachedView(R.id.tv_withdraw_all_money) as TextView).setOnClick {
            fillWithdrawAmount(bean)
        }

        (findCachedView(R.id.button_withdraw_confirm) as TextView).setOnClick {
            // The trimmed text is passed on as typed, without being parsed here.
            val withdrawPrice = ((findCachedView(R.id.et_withdraw_price) as EditText).text.toString().trim())
            model.draw(withdrawPrice)
        }

        (findCachedView(R.id.et_withdraw_price) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Caps the entered amount at the daily limit or the current sum
            override fun afterTextChanged(editable: Editable?) {
                // Replacing the text inside afterTextChanged runs this method again; the new value
                // is no longer above pay_max, so it stops there. A text that is not a number yet
                // (".", the first key of ".5") is left as typed.
                if (editable.toString() != "") {
                    // Worked case: pay_max 200, sum "150", typed 300: 300 > 200 and 150 < 200, so
                    // the text becomes "150"; with sum "500" it becomes the text of pay_max,
                    // "200".
                    val sum = bean.sum?.toFloat()
                    if (sum != null && ((editable.toString()
                            .toFloatOrNull() ?: return) > bean.pay_max)
                    ) {
                        // The cap is whichever of pay_max and sum is lower.
                        if (sum >= bean.pay_max) {
                            (findCachedView(R.id.et_withdraw_price) as EditText).setText("${bean.pay_max}")
                        } else {
                            (findCachedView(R.id.et_withdraw_price) as EditText).setText(bean.sum)
                        }
                    }
                }
            }
        })
    }


    /**
     * Puts the lower of balance and pay_max in the input and moves the cursor to the end; a
     * balance that does not parse counts as 0. Example: balance "80", pay_max 200: 80 < 200, so
     * the text is "80" and the cursor goes to 2. The setText also runs the TextWatcher attached in
     * showBalance.
     */
    private fun fillWithdrawAmount(mMyBalanceBean: MyBalanceBean) {
        if ((mMyBalanceBean.balance.toString()
                .toFloatOrNull() ?: 0f) >= mMyBalanceBean.pay_max.toFloat()
        ) {
            (findCachedView(R.id.et_withdraw_price) as EditText).setText("${mMyBalanceBean.pay_max}")
            (findCachedView(R.id.et_withdraw_price) as EditText).setSelection(mMyBalanceBean.pay_max.toString().length)
        } else {
            (findCachedView(R.id.et_withdraw_price) as EditText).setText("${mMyBalanceBean.balance}")
            mMyBalanceBean.balance?.length?.let {
                (findCachedView(R.id.et_withdraw_price) as EditText).setSelection(
                    it
                )
            }
        }
    }


    /**
     * Forgets every kept view, so that lookups made for a newly created view do not return views
     * of the old one.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Builds up to two banner entries from citic_ad, each added only when its image URL is
     * non-empty, and hands them to a banner set up on the first call.
     */
    private fun BannerZXInit(bean: ConfigZXResp) {
        bean.citic_ad?.let { citicAD: CiticAD ->
            val mList = ArrayList<BannerZXBean>()
            val zxImage = citicAD.ZX_CREDIT_CARD_IMAGES
            val zx_credit_card = citicAD.ZX_CREDIT_CARD
            if (!zxImage.isNullOrEmpty()) mList.add(
                BannerZXBean(
                    zxImage,
                    zx_credit_card,
                    "zx_credit_card"
                )
            )
            val zxImage2 = citicAD.ZX_ADVERTISEMENT_IMAGES
            val zx_advertisement = citicAD.ZX_ADVERTISEMENT
            if (!zxImage2.isNullOrEmpty()) mList.add(
                BannerZXBean(
                    zxImage2,
                    zx_advertisement,
                    "zx_advertisement"
                )
            )

            // Set up only once: the adapter keeps mList, the same list removeBanner edits; the
            // banner turns pages horizontally every 3000 ms, and addBannerLifecycleObserver ties
            // its looping to this fragment's lifecycle.
            if (bannerAdapter == null) {
                bannerAdapter = object : BannerAdapter<BannerZXBean, BaseViewHolder>(mList) {
                    override fun onBindView(
                        holder: BaseViewHolder?,
                        data: BannerZXBean?,
                        position: Int,
                        size: Int
                    ) {
                        // The image loads only while the fragment still has a context.
                        holder?.getView<AppCompatImageView>(R.id.image_title_home)?.let {
                            data?.images_url?.let { imagesUrl -> context?.let { ctx -> ImageLoader.loadImage(ctx, imagesUrl, it) } }
                        }
                        // Tapping the page layout removes that entry at its bound position through
                        // removeBanner.
                        holder?.getView<ConstraintLayout>(R.id.banner)?.setOnDebouncedClick {
                            removeBanner(position, mList)
                        }
                    }

                    override fun onCreateHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): BaseViewHolder {
                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_banner_image, parent, false)
                        // Replaces the inflated params so each page fills the banner in both
                        // directions.
                        view.layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                        return BaseViewHolder(view)
                    }
                }
                // The banner passes the tapped entry and its position on to onBannerClicked.
                bannerAdapter?.setOnBannerListener { data: Any, position: Int ->
                    onBannerClicked(data, position)
                }
                (findCachedView(R.id.zx_bannerView) as Banner<*, *>)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(bannerAdapter)
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setOrientation(RecyclerView.HORIZONTAL)
                    .start()
            }
        }
    }

    /**
     * Memoizes hits in viewCache. With no view or no such id, the non-local return yields null
     * before getOrPut stores anything, so the miss is not kept and a later call looks again.
     * Callers cast the result with as, so they need the view to exist.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            view?.findViewById(resId) ?: return null
        }
    }


    private fun showAdDialog() {
        // The advert data is read from SpUtils under CacheKeys.advertisingKey(); nothing is shown
        // when that entry is missing or A9 holds no values.
        val fromJson = SpUtils.get(CacheKeys.advertisingKey()) as AdvertisingBean?
        if (fromJson?.A9 != null && fromJson.A9?.value?.isNotEmpty() == true) {
            // Shuffling and taking one picks a single random value; a value without img yields no
            // dialog.
            val list = fromJson.A9?.value?.shuffled()?.take(1)?.lastOrNull()
            val dialog = list?.img?.let { StoreDialog(it) }
            // Confirming the dialog posts 0 to FIRST_POSITION through FirstPositionReset.
            dialog?.setConfirmCallback(FirstPositionReset)
            dialog?.show(parentFragmentManager, "dialog_store")
        }
    }

    /**
     * Removes the entry at position, pushes the edited list back into the adapter, and hides the
     * banner once it is empty. Positions outside 0 until realCount are ignored, and with no
     * adapter the bound is -1, so nothing is removed. Example: two entries, position 1: one entry
     * is left and the banner stays visible; removing that one too hides the banner.
     */
    fun removeBanner(position: Int, list: ArrayList<BannerZXBean>) {
        if (position >= 0 && position < (bannerAdapter?.realCount ?: -1)) {
            list.removeAt(position)
            bannerAdapter?.setDatas(list)
            bannerAdapter?.notifyDataSetChanged()
            if (bannerAdapter?.realCount == 0) {
                (findCachedView(R.id.zx_bannerView) as Banner<*, *>).visibility = View.GONE
            }
        }
    }

    /**
     * Only BannerZXBean data is handled: it records an analytics event named by
     * click_identification and opens WebViewCITICActivity with jump_path under the "protocol_url"
     * extra.
     */
    private fun onBannerClicked(data: Any?, position: Int) {
        if (data is BannerZXBean) {
            MobclickAgent.onEvent(context, data.click_identification)

            val intent = Intent(context, WebViewCITICActivity::class.java)
            intent.putExtra("protocol_url", data.jump_path)
            startActivity(intent)
        }
    }


}
