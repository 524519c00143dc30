/*
 * Shows an invitation to join a shop, loads the inviting shop's avatar and name plus the user's
 * rank and shop info, and sends the join request. onViewCreated creates three fragment-scoped view
 * models, reads the shop id and token from the arguments, binds the button and observers, then
 * starts the requests. The observers fill myRank, shopInfo and joinTip, which the invite button
 * reads when tapped, so a tap before the responses arrive uses their initial values. The join
 * result observer then routes by response code to navigation, a dialog or a toast.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import click.onClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import app.network.ImageLoader

class ShopJoinFragment:BaseFragment() {
    private var shopViewModel: ShopViewModel? = null
    private var sid:String? = null
    private var token:String? = null
    private var meViewModel: MeViewModule? = null
    /**
     * Null before baseResult arrives and after a code "2" response; while null, the invite button
     * takes the confirmation-dialog path instead of checking forbid.
     */
    private var myRank: MyRankBean? = null
    private var shopInfo: ShopInfoBean? = null
    private lateinit var modelEvent: EventViewModule
    private var lastTime: Long? = 0L
    /**
     * Filled from the mShop response; until then it is empty, so the confirmation dialog shows an
     * empty message.
     */
    private var joinTip:String = ""
    /**
     * Identity of the last join result acted on; the fragment instance outlives its view, so when
     * a new view re-observes, LiveData's redelivered last value is skipped.
     */
    private var handledJoinResult: Any? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_join
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //ShopViewModel
        shopViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopViewModel::class.java]
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        modelEvent= ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[EventViewModule::class.java]
        arguments?.let {
            // A missing key yields an empty string; sid and token stay null only when there are no
            // arguments at all.
            sid = it.getString("sid_join", "")
            token = it.getString("token_join", "")
        }
        // The answer arrives in modelEvent.baseResult, which sets myRank.
        modelEvent.requestBaseInfo()
        bindInviteButton()
        observeViewModels()
        setupBackButton()

        // 请求店铺信息（用于邀请人头像和昵称）
        sid?.let { shopId ->
            getLoading()?.showLoading()
            meViewModel?.loadMShop(shopId)
        }

        // 请求店铺信息
        meViewModel?.loadShopInfo()

    }

    private fun setupBackButton() {
        // The header bar belongs to the activity layout, so it is looked up there rather than in
        // this fragment's view.
        activity?.findViewById<HeaderBar>(R.id.header_bar)?.let { headerBar ->
            headerBar.findViewById<FrameLayout>(R.id.btn_back)?.onClick {
                this.findNavController().navigateUp()
            }
        }
    }

    private fun observeViewModels() {
        // 观察店铺信息数据
        meViewModel?.mShop?.observe(viewLifecycleOwner) {
            // Hidden before the null check so that failed responses also clear the spinner.
            getLoading()?.hideLoading()
            
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_error))
                return@observe
            }

            // 检查消息
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showShort(it.msg)
            }

            // 更新店铺头像
            it.data?.avatar_url?.let { avatarUrl ->
                ImageLoader.loadImage(
                    requireContext(),
                    avatarUrl,
                    requireView().findViewById<ImageView>(R.id.iv_join_headPortrait)
                )
            }

            // 更新邀请人昵称
            val inviterName = it.data?.nick_name
            // Built even when nick_name is null, in which case interpolation puts the text "null"
            // in the tip; the on-screen label below is updated only when a name exists.
            joinTip = "${it.data?.nick_name} 邀请你加入【${it.data?.shop_name}】"
            inviterName?.let { name ->



                requireView().findViewById<TextView>(R.id.tv_join_tipInfo).text = 
                    "$name 邀请你加入【${it.data?.shop_name}】"

            }
        }

        shopViewModel?.joinResult?.observe(viewLifecycleOwner){
            getLoading()?.hideLoading()
            // Loading is hidden before this check, so a repeated value still clears the spinner.
            if (it === handledJoinResult) return@observe
            handledJoinResult = it
            // Results without a message are dropped whatever their code; past this line it is
            // non-null.
            if (it?.msg.isNullOrEmpty()) return@observe
            // Code "1": the cached condition becomes "2" and the user goes to the store screen
            // with Join=1.
            if(it.code=="1"){
                AppCache.setCondition("2")
                val intent = Bundle().apply {
                    putInt("Join",1)
                }
                findNavController().navigate(R.id.nav_store,intent)
            } else if (it.code =="2"){
                CustomizeDialog(StringUtils.getString(R.string.kind_tips),it.msg?:"","取消",false,"确定").apply {
                    setConfirmListener {
                        this@ShopJoinFragment.findNavController().navigate(R.id.ScanQrFragment)
                        this.dismiss()
                    }
                }.show(parentFragmentManager,"joins_shop")
            } else if (it.code=="3"){
                // Code "3": a ScanQrBean is built from the returned qr and type; with no data
                // nothing is shown except the toast below.
                val bean=it.data?.let { data ->
                    ScanQrBean(
                        it.data?.qr,
                        data.type,
                        null,
                        0,
                        null,
                        null
                    )
                }
                bean?.let { item->
                    showScanQrDialog(it.msg?:"",item)
                }
            }
            //toast提示
            if (it.code!="2"){
                ToastUtils.showLong(it.msg)
            }
        }

        // 观察排名信息
        modelEvent.baseResult.observe(viewLifecycleOwner) {

            if (it==null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_error))
                return@observe
            }
            // Codes other than "1" and "2" leave myRank as it was.
            when(it.code){
                "1"->{
                    // Serialising the untyped data and parsing it again turns it into a
                    // MyRankBean.
                    val json = GsonUtils.toJson(it.data)
                    myRank = GsonUtils.fromJson(json, MyRankBean::class.java)
                }
                "2"->{
                    myRank = null
                }
            }
        }

        // 观察店铺信息数据
        meViewModel?.shopInfo?.observe(viewLifecycleOwner) {
           // A null response keeps the earlier shopInfo.
           if (it==null) return@observe
            shopInfo = it.data
        }

    }

    private fun bindInviteButton() {
        requireView().findViewById<TextView>(R.id.tv_receiver_invitation).onClick {
            // With a known rank, forbid 0 joins at once without confirmation, forbid 1 shows the
            // leaderboard, and any other value does nothing.
            if (myRank != null) {
                when(myRank?.forbid){
                    0->{
                        sid?.let { sids->
                            token?.let {  tokens->
                                getLoading()?.showLoading()
                                // sid must hold digits only; toInt throws on anything else.
                                shopViewModel?.joinShop(sids.toInt(),tokens)
                            }
                        }
                    }
                    1->{
                        showLeaderBoard()
                        //显示上榜提示弹窗
                    }
                }
            } else {
                // Captured when the tap happens, so a tip that arrives later does not change an
                // open dialog.
                val tip = joinTip
                CustomizeDialog("您确定加入该店铺吗？",tip,"取消",false,StringUtils.getString(R.string.verify)).apply {
                    setConfirmListener {
                        //判断是否有纸质码
                        if (shopInfo!=null&&shopInfo?.alias_id!=0) {
                            //弹出二次确认是否加入
                            CustomizeDialog(StringUtils.getString(R.string.kind_tips),"入驻后，您店铺绑定的纸质码将失效","不了",false,"确定").apply {
                                setConfirmListener {
                                    sid?.let { sids ->
                                        token?.let { tokens ->
                                            getLoading()?.showLoading()
                                            shopViewModel?.joinShop(sids.toInt(), tokens)
                                        }
                                    }
                                    // The join request starts before the second dialog closes; its
                                    // result comes back through joinResult.
                                    this.dismiss()
                                }
                            }.show(this@ShopJoinFragment.parentFragmentManager,"paper_code_dialog")
                            // The first dialog closes as soon as the second is shown on the
                            // fragment's manager.
                            this.dismiss()
                        } else {
                            sid?.let { sids ->
                                token?.let { tokens ->
                                    getLoading()?.showLoading()
                                    shopViewModel?.joinShop(sids.toInt(), tokens)
                                }
                            }
                            // Reached even when sid or token is null, in which case the dialog
                            // just closes without a request.
                            this.dismiss()
                        }
                    }
                }.show(parentFragmentManager,"paper_code_dialog")
            }
        }
    }

    /**
     * Sends the user to a QR screen chosen by bean.type once the user confirms; the bean is passed
     * as "data_bean".
     */
    private fun showScanQrDialog(msg: String, bean: ScanQrBean) {
         CustomizeDialog(StringUtils.getString(R.string.kind_tips),msg,"取消",true,StringUtils.getString(R.string.verify)).apply {
             setConfirmListener {
                 // For example, type 1 opens WxAppletScanQrFragment2, type 52 opens
                 // BackNoCodeScanQrFragment2, type 7 opens BottleCodeScanQrFragment2, and type 11
                 // only shows a toast.
                 when(bean.type){
                     1->{
                         //展示小程序二维码页面
                         Bundle().apply {
                             putSerializable("data_bean", bean)
                             this@ShopJoinFragment.findNavController().navigate(R.id.WxAppletScanQrFragment2,this )
                         }
                         this.dismiss()
                     }
                     2,3,50,51,52,53,54,55,56,57,58,59,60->{
                         //展示二维码页面
                         Bundle().apply {
                             putSerializable("data_bean", bean)
                             this@ShopJoinFragment.findNavController().navigate(R.id.BackNoCodeScanQrFragment2,this )
                         }
                         this.dismiss()
                     }
                     4,5,6,7,8,9,10->{
                         Bundle().apply {
                             putSerializable("data_bean", bean)
                             this@ShopJoinFragment.findNavController().navigate(R.id.BottleCodeScanQrFragment2,this )
                         }
                         this.dismiss()

                     }
                     else->{
                         // Unmatched types repeat the server message as a toast, after the
                         // observer has already shown it once.
                         ToastUtils.showLong(msg)
                         this.dismiss()
                     }
                 }
             }
         }.show(parentFragmentManager,"scan_qr_dialog")

    }

    /**
     * Reached only from the invite button when myRank.forbid is 1.
     */
    private fun showLeaderBoard(){
        LeaderBoardDialog(12).show(parentFragmentManager,"dialog_lead_boar")
    }

}
