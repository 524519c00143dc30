/*
 * Shows one shop display record for a chosen date (shop info, display status, salesperson photos,
 * visit photos and goods) and lets the user add photos and apply for review. onViewCreated reads
 * the arguments and builds the three adapters, then observeViewModel wires the PromotionModule
 * LiveData and the local events. loadData, a successful apply and a successful upload all call
 * fetchRecordByDate, and its displayResult drives nearly every view. saveDate is the shared
 * current date, and todayFlag, set in updateDateLabels, gates the add-photo slot. A photo goes
 * from the placeholder tap through permissions, pickImage, compression on IO and uploadPicture,
 * and ends in uploadResult.
 */
package com.valtaza.store.ui.shop

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.PermissionCallback
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisRequestInfo
import com.valtaza.store.api.bean.ImgListBean
import com.valtaza.store.api.bean.ShopDisplayRecordResp
import com.valtaza.store.api.bean.ShopGoodsListBean
import com.valtaza.store.ui.dialog.ShopDisplayBigPicDialog
import com.valtaza.store.ui.dialog.ShopDisplayDialog
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.viewmodel.PromotionModule
import click.clickClose
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import app.feature.compressSync
import app.feature.navigateForResult
import app.feature.parseTypeId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ThrottledChildClickListener
import permission.PermissionManager
import permission.Permission
import permission.PermissionUtils
import permission.PermissionUtils2
import app.network.ImageLoader
import app.network.NetworkUtils2
import app.feature.DateUtils.Companion.dateToStr
import java.io.File
import java.util.Date

/**
 * Description: 门店陈列详情
 */
class ShopDisplayDetailFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_display_detail
    }

    private lateinit var model: PromotionModule
    private var shopId: Int = 0
    private var disId: Int = 0

    private var locationHelper: LocationHelper? = null
    private var dateStr = ""
    private var lastStatus = -1
    /**
     * Internal channels filled only by the displayResult observer and read by observers set up in
     * observeViewModel, so each status value maps to view changes in one place.
     */
    private val displayStatusEvent = SingleLiveEvent<Int>() //陈列的状态
    private val checkStateEvent = SingleLiveEvent<Int>()//审核的状态
    /**
     * Holds the current record's goods so the "check info" dialog can be handed them as a
     * parcelable list; it is cleared and refilled on each record that carries goods_list.
     */
    private val shopGoodsList = java.util.ArrayList<ShopGoodsListBean>()
    /**
     * Optional date argument; when non-empty it replaces today as the initial saveDate.
     */
    private var recordTime = ""

    private lateinit var shopPic: ItemShopPicAdapter

    private lateinit var visitAdapter: ItemPhotoPicAdapter

    private lateinit var salesManPicAdapter: ItemPhotoPicAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(this, requireActivity(), R.id.headerBar)
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        // Defaults the shown date to today; an incoming recordTime argument below overrides it.
        saveDate = dateToStr(Date())
        // The adapters are lateinit and must exist before initRecyclerViews and observeViewModel,
        // which attach them to views and register click listeners on them.
        shopPic = ItemShopPicAdapter()
        salesManPicAdapter = ItemPhotoPicAdapter()
        visitAdapter = ItemPhotoPicAdapter()
        this.arguments?.let {
            shopId = it.getInt("shop_id")
            disId = it.getInt("dis_id")
            recordTime = it.getString("recordTime", "")
            if (recordTime.isNotEmpty()) {
                saveDate = recordTime
            }
        }
        initRecyclerViews()
        observeViewModel()
    }

    /**
     * 获取申请记录的照片详情
     */
    override fun loadData() {
        // saveDate here is either today or the recordTime argument, as set in onViewCreated.
        fetchRecordByDate(saveDate)
    }

    private fun checkPermissionsThenCamera() {
        // Camera, fine location and photo storage are requested together; the upload later sends
        // latitude and longitude, so location is part of the same grant.
        val permissions = PermissionUtils.permissionsOf(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            *PermissionUtils2.photoStorage()
        )
        PermissionManager.getInstance().request(permissions, object : PermissionCallback {
            override fun onGranted(allPermissions: Array<Permission>) {
                // Only reached when the whole set is granted; a refusal of any item goes to
                // onDenied and just shows a toast.
                pickImage()
            }

            override fun onDenied(refusedPermissions: Array<Permission>) {
                ToastUtils.showShort(StringUtils.getString(R.string.camera_denied_tip))
            }
        })
    }

    private fun pickImage() {
        navigateForResult { uri ->
            try {
                // File reading and compression run on the IO dispatcher to keep them off the main
                // thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // Uri.toFile only accepts file-scheme URIs and throws otherwise; the
                        // surrounding catch swallows that, so no upload happens for other URIs.
                        val rsFile = uri.toFile()
                        val compressed = rsFile.compressSync()
                        // Switches back to Main because uploadPicture shows loading and builds a
                        // LocationHelper with the childFragmentManager.
                        withContext(Dispatchers.Main) {
                            // If compression yields null, the uncompressed original is uploaded
                            // instead.
                            uploadPicture(compressed ?: rsFile)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新今天标识与周期文案
     */
    private fun updateDateLabels(recordTime: String, response: ShopDisplayRecordResp?) {

        val today = dateToStr(Date())
        // Both sides come from dateToStr, so the match works only while recordTime uses the same
        // format; fetchRecordByDate stores dates in that dash form.
        val isToday = today == recordTime
        if (isToday) {
            requireView().findViewById<TextView>(R.id.tv_today_date).text = "今天"
            // todayFlag must be set here before withAddPlaceholder runs in the displayResult
            // observer, which calls this method first.
            todayFlag = true
        } else {
            todayFlag = false
            requireView().findViewById<TextView>(R.id.tv_today_date).text = ""
        }
        if (response != null) {
            // Periodic types 0 and 2 show a cycle label; any other type clears it. Example: week =
            // 0 is shown as cycle 1, week = 3 as cycle 3.
            if (response.periodic_type == 0 || response.periodic_type == 2) {
                val nextType = response.week.let { if (it > 0) it else 1 }
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text = "（第" + nextType + "周期）"
            } else {
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text = ""
            }
        }
    }

    private fun observeViewModel() {


        // A date picked elsewhere arrives with dots and is stored with dashes, the form
        // fetchRecordByDate and dateToStr use; it only updates saveDate and does not reload by
        // itself.
        sharedViewModel?.dateEvent?.observe(viewLifecycleOwner) { date ->
            if (!date.isNullOrEmpty()) {
                saveDate = date.replace(".", "-")
            }
        }
        salesManPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSalesManItemClick(adapter, view, position)
        }


        visitAdapter.setOnItemChildClickListener { adapter, view, position ->
            onVisitItemClick(adapter, view, position)
        }

        //申请
        requireView().findViewById<TextView>(R.id.tv_check_bt).clickClose {
            loading?.show()
            // Applies for review of the record on saveDate; the answer arrives through
            // shopDateResult.
            model.queryDisDate(shopId, disId, saveDate)
        }

        requireView().findViewById<TextView>(R.id.tv_shop_name).clickClose {

        }
        //查看详情
        shopPic.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                when (view.id) {
                    R.id.tv_check_info -> {
                        val shopDisplayDialog = ShopDisplayDialog()
                        val bundle = Bundle()
                        bundle.putParcelableArrayList(
                            "shopList", shopGoodsList
                        )
                        shopDisplayDialog.arguments = bundle
                        shopDisplayDialog.show(childFragmentManager, "display")
                    }
                }
            }
        })
        // Hides loading for any answer; code "1" reloads the same date so the button state
        // reflects the new apply status, and any message is shown regardless of code.
        model.shopDateResult.observe(viewLifecycleOwner) {
            loading?.hide()
            it ?: return@observe
            if (it.code == "1") {
                fetchRecordByDate(saveDate)
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }

        //1可以申请 0 不可申请 10审核中
        checkStateEvent.observe(viewLifecycleOwner) {
            when (it) {
                //可以申请
                1 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.VISIBLE
                }

                0 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }
                //审核中 已过期
                10 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }
            }
        }
        displayStatusEvent.observe(viewLifecycleOwner) {
            // -1 hides the status badge; any other value shows it, and only 0 to 3 also set an
            // icon, so other values keep the previous background.
            if (it == -1) {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.VISIBLE
            }
            when (it) {
                //合格
                0 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.mipmap.icon_shop_display_pass)

                //异常
                1 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.mipmap.icon_shop_display_abnormal)

                //未达标
                2 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.mipmap.icon_shop_display_not_meet)

                //待审核
                3 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.mipmap.icon_shop_display_under_review)
            }
        }

        // A returned img_url opens the large-picture dialog for the new photo before the code is
        // checked; code "1" then reloads the record so the list gains the new photo.
        model.uploadResult.observe(viewLifecycleOwner) { response ->
            loading?.hide()
            response ?: return@observe
            response.data?.let { data ->
                data.img_url?.let { imgUrl ->
                    val dialog = ShopDisplayBigPicDialog()
                    val bundle = Bundle()
                    bundle.putString("icon_url", imgUrl)
                    bundle.putString("address", data.address)
                    bundle.putString("create_date", data.create_time)
                    bundle.putInt("state", data.status)
                    bundle.putString("show_even_tip_info", data.ai_cause)
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, "bigPic")
                }
            }
            when (response.code) {
                "1" -> {
                    fetchRecordByDate(saveDate)
                }

                "0" -> ToastUtils.showLong(response.msg)
                else -> {}
            }
        }

        model.displayResult.observe(viewLifecycleOwner) { response ->
            loading?.hide()
            response ?: return@observe
            val data = response.data ?: return@observe
            val disInfo = data.dis ?: return@observe
            // Every record posts its status to the badge, but only a status of zero or below
            // updates the apply buttons.
            displayStatusEvent.value = disInfo.status

            if (disInfo.status <= 0) {
                // Example: is_apply 0 with apply_status 1 gives 10 (grey button); is_apply 0 with
                // any other apply_status gives 0 (no button); an is_apply other than 0 or 1 leaves
                // the buttons as they were.
                when (disInfo.is_apply) {
                    1 -> checkStateEvent.value = 1
                    0 -> if (disInfo.apply_status == 1) // 已申请
                        checkStateEvent.value = 10
                    else checkStateEvent.value = 0
                }
            }

            //结案后不能再修改
            val cameraView =
                activity?.findViewById<HeaderBar>(R.id.headerBar)?.findViewById<FrameLayout>(R.id.flRightCamera)
            if (disInfo.shop_pro_status == 3) {
                cameraView?.visibility = View.GONE
            } else {
                cameraView?.visibility = View.VISIBLE
            }

            salesManPicAdapter.setProState(disInfo.shop_pro_status)

            requireView().findViewById<ImageView>(R.id.iv_img_tip).visibility =
                if (disInfo.periodic_type == 1) View.GONE else View.VISIBLE

            // Falls back from an empty or null dis_name to type_name, and to an empty title if
            // both are missing.
            val title = disInfo.dis_name.let { if (!it.isNullOrEmpty()) it else disInfo.type_name ?: "" }
            requireView().findViewById<TextView>(R.id.tv_title_name).text = title
            TextFormatter.showDisplayTips(
                DisRequestInfo(
                    disInfo.periodic_type,
                    disInfo.periodic,
                    disInfo.date_num,
                    disInfo.need_num,
                    disInfo.periodic_date,
                    disInfo.periodic_times,
                    disInfo.period_list
                ), requireView().findViewById<LinearLayout>(R.id.LL_tip_view), requireContext()
            )

            requireView().findViewById<TextView>(R.id.tip1).text = "${disInfo.type_name ?: ""}："
            requireView().findViewById<TextView>(R.id.tip2).text = "${disInfo.label ?: ""}"
            // Must run before withAddPlaceholder below, because it sets todayFlag for the date
            // being shown.
            updateDateLabels(
                recordTime = saveDate, response = disInfo
            )
            // Every use of type_id in this observer passes -1 to parseTypeId, so the three calls
            // agree on the value.
            updateShopInfoVisibility(disInfo.type_id.parseTypeId(-1))

            disInfo.goods_list?.let {
                shopPic.setList(it)
                shopGoodsList.clear()
                shopGoodsList.addAll(it)
            }

            data.picture?.let { pic ->
                val iv_shop_pic = requireView().findViewById<ImageView>(R.id.iv_shop_pic)
                ImageLoader.loadImage(
                    requireContext(), pic, iv_shop_pic, 4
                )
            }
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = data.name.toString()
            requireView().findViewById<TextView>(R.id.tv_shop_address).text = data.address.toString()

            setTagLayoutManager(disInfo.shop_pro_status, disInfo.type_id.parseTypeId(-1))
            // withAddPlaceholder adds to disInfo.img_list itself, so the placeholder becomes part
            // of the response's list.
            disInfo.img_list?.let { images ->
                salesManPicAdapter.setList(
                    withAddPlaceholder(disInfo.shop_pro_status, images, disInfo.type_id.parseTypeId(-1))
                )
            }
            // tv_tip1 rule: for a closed case (3) or a past date it shows only when there are
            // images; for today in an open case it always shows.
            if (disInfo.shop_pro_status == 3) {
                if (disInfo.img_list != null && disInfo.img_list!!.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.GONE
                }
            } else {
                if (todayFlag == false) {
                    if (disInfo.img_list != null && disInfo.img_list!!.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                }
            }

            // The visit adapter always gets state 3; its list comes from co_img_list and the whole
            // visit group hides when that list is null or empty.
            visitAdapter.setProState(3)
            if (disInfo.co_img_list.isNullOrEmpty()) {
                requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.VISIBLE
                visitAdapter.setList(disInfo.co_img_list)
            }
        }
    }

    private fun initRecyclerViews() {
        // The header frame found here is the same one the displayResult observer hides for closed
        // cases; tapping it opens the calendar destination with the current shop_id and dis_id.
        val cameraView = activity?.findViewById<HeaderBar>(R.id.headerBar)?.findViewById<FrameLayout>(R.id.flRightCamera)
        cameraView?.let {
            it.clickClose {
                val bundle = Bundle()
                bundle.putInt("shop_id", shopId)
                bundle.putInt("dis_id", disId)
                findNavController().navigate(R.id.action_shop_display_detail_to_shop_display_calendar, bundle)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.RV_shop_display_tag).apply {
            adapter = salesManPicAdapter
            // All three lists start as horizontal linear lists; setTagLayoutManager later swaps
            // the tag list's manager for type 0 records.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }


        requireView().findViewById<RecyclerView>(R.id.RV_shop_display_visit).apply {
            adapter = visitAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }


        requireView().findViewById<RecyclerView>(R.id.RV_Shop_display).apply {
            adapter = shopPic
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        // Renders the tip area with no request info until the first record arrives.
        TextFormatter.showDisplayTips(null, requireView().findViewById<LinearLayout>(R.id.LL_tip_view), requireContext())

    }

    //销售人员列表添加上传照片
    private fun withAddPlaceholder(
        currentProState: Int, img_list: ArrayList<ImgListBean>?, typeID: Int,
    ): List<ImgListBean> {
        // Null input gives an empty list. State 3 returns the list unchanged, so a closed case
        // never offers an add slot.
        img_list?.let {
            if (currentProState == 3) {
                return img_list
            }
            // Type 0 allows an add slot after up to 9 photos, other types after up to 4. Example:
            // type 0, 3 photos, last status 0, today gives 4 items with the slot last; 10 photos,
            // a last status of 1 or a past date adds nothing.
            if (typeID == 0) {
                when (img_list.size) {
                    // The placeholder is marked with status -100 and ai_status -1. The adapter and
                    // onSalesManItemClick detect the add slot by that status. It is only offered
                    // when the shown date is today.
                    0 -> if (todayFlag) img_list.add(
                        ImgListBean(
                            tag = "",
                            img_url = "",
                            ai_status = -1,
                            status = -100
                        )
                    )

                    in 1..9 -> if (img_list[img_list.size - 1].status != 1 && todayFlag) {
                        img_list.add(
                            ImgListBean(
                                tag = "",
                                img_url = "",
                                ai_status = -1,
                                status = -100
                            )
                        )
                    }
                }
            } else {
                // Same rule with the lower limit: a non-zero type with 5 photos gets no slot.
                when (img_list.size) {
                    0 -> if (todayFlag) img_list.add(
                        ImgListBean(
                            tag = "",
                            img_url = "",
                            ai_status = -1,
                            status = -100
                        )
                    )

                    in 1..4 -> if (img_list[img_list.size - 1].status != 1 && todayFlag) {
                        img_list.add(
                            ImgListBean(
                                tag = "",
                                img_url = "",
                                ai_status = -1,
                                status = -100
                            )
                        )
                    }
                }
            }
            return img_list
        }
        return emptyList()
    }

    private fun fetchRecordByDate(date: String) {
        // When offline it only shows a toast and returns, leaving saveDate and the date label
        // unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(com.valtaza.store.R.string.request_error)
            return
        }
        loading?.show()
        val today = dateToStr(Date())
        // saveDate is updated before the request, so later apply and upload reloads reuse this
        // date.
        saveDate = date
        // The label shows the dashed date with dots, the reverse of the conversion done for
        // dateEvent.
        requireView().findViewById<TextView>(R.id.tv_photo_date).text = date.replace("-", ".")
        // The response arrives on displayResult, which hides the loading shown above.
        model.loadDisplay(shopId, disId, date)
    }

    /**
     * Photo tile adapter shared by the salesperson and visit lists; the tile content depends on
     * each item's status.
     */
    class ItemPhotoPicAdapter :
        BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.item_shop_display_photo_pic) {
        /**
         * Defaults to 1 until setProState is called; the displayResult observer sets it for both
         * lists.
         */
        private var currentProState = 1

        fun setProState(proState: Int) {
            currentProState = proState
        }

        init {
            // Taps on these two child views reach the listeners set in observeViewModel; the
            // handlers there do not check which of the two was hit.
            addChildClickViewIds(R.id.tv_check_info, R.id.iv_photo_cover)
        }

        override fun convert(holder: BaseViewHolder, item: ImgListBean) {
            // -100 is the add slot and shows the add icon; 0 shows the thumbnail with the time_out
            // label in orange; 1 shows it with approved; -1 shows it without a label; other
            // statuses bind nothing, so a recycled view keeps its old content.
            when (item.status) {
                -100 -> {
                    holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                        ImageLoader.loadResource(
                            context, R.mipmap.ic_display_pic_add, it
                        )
                    }
                    holder.setGone(R.id.tv_desc, true)
                }

                0 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, false).setText(
                        R.id.tv_desc, StringUtils.getString(R.string.time_out)
                    ).setTextColorRes(R.id.tv_desc, R.color.color_FA4F23)
                }

                1 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, false).setText(
                        R.id.tv_desc, StringUtils.getString(R.string.approved)
                    ).setTextColorRes(R.id.tv_desc, R.color.shop_display_approved)
                }

                -1 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, true)
                }

            }
        }

        /**
         * The payload overload repeats the full bind above and ignores the payloads, so partial
         * updates rebind the whole tile.
         */
        override fun convert(holder: BaseViewHolder, item: ImgListBean, payloads: List<Any>) {
            when (item.status) {
                -100 -> {
                    holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                        ImageLoader.loadResource(
                            context, R.mipmap.ic_display_pic_add, it
                        )
                    }
                    holder.setGone(R.id.tv_desc, true)
                }

                0 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, false).setText(
                        R.id.tv_desc, StringUtils.getString(R.string.time_out)
                    ).setTextColorRes(R.id.tv_desc, R.color.color_FA4F23)
                }

                1 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, false).setText(
                        R.id.tv_desc, StringUtils.getString(R.string.approved)
                    ).setTextColorRes(R.id.tv_desc, R.color.shop_display_approved)
                }

                -1 -> {
                    item.thumb_url?.let { thumbUrl ->
                        holder.getView<ImageView>(R.id.iv_photo_pic)?.let {
                            ImageLoader.loadThumb(context, thumbUrl, it, 4)
                        }
                    }
                    holder.setGone(R.id.tv_desc, true)
                }
            }
        }
    }

    /**
     * True only while the shown date equals today; written by updateDateLabels and read when
     * building the add slot and the tip visibility.
     */
    private var todayFlag = false
    /**
     * Current record date in dashed form; written by onViewCreated, dateEvent and
     * fetchRecordByDate, and used by loadData, apply and every reload.
     */
    private var saveDate: String = ""

    //设置不同的tag
    private fun setTagLayoutManager(evenState: Int, typeID: Int) {
        // Type 0 switches the tag list to a wrapping flex row so its up to 10 tiles break into
        // rows. Other type ids leave the current manager, which is the horizontal list from
        // initRecyclerViews unless a type 0 record was shown earlier.
        if (typeID == 0) {
            val layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW // 横向布局
                flexWrap = FlexWrap.WRAP // 换行
            }
            requireView().findViewById<RecyclerView>(R.id.RV_shop_display_tag).layoutManager = layoutManager
        }
    }

    private fun updateShopInfoVisibility(typeID: Int) {
        //sku数量
        if (typeID == 0) {
            // Type 0 relabels the tip as shelf SKU count and hides the shop info group; every
            // other type shows that group.
            requireView().findViewById<TextView>(R.id.tv_cl_tip2).text = StringUtils.getString(R.string.shelf_sku_num)
        }
        val showGroup = typeID != 0
        requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupDisShopInfo).visibility =
            if (showGroup) View.VISIBLE else View.GONE
    }

    private fun uploadPicture(picFile: File) {
        loading?.show()
        // A new LocationHelper is created for each upload, and uploadWithLocation later reads the
        // location from this instance.
        locationHelper = LocationHelper(requireContext(), childFragmentManager)
        val lastLatLng = LocationHelper.getCachedLatLng()
        // A cached coordinate lets the upload go out at once; without one, it first waits for a
        // fresh location request.
        if (lastLatLng == null) {
            locationHelper?.requestLocation {
                uploadWithLocation(picFile)
            }
        } else {
            model.uploadDisImg(
                shopId.toString(),
                disId.toString(),
                dateStr,
                lastLatLng.latitude.toString(),
                lastLatLng.longitude.toString(),
                picFile
            )
        }
    }

    private fun uploadWithLocation(picFile: File) {
        val current = locationHelper?.location
        // A null location or null coordinate turns into the string "null" through toString, which
        // is how the check below detects failure.
        val lat = current?.latitude.toString()
        val lng = current?.longitude.toString()
        if (lat == "null" || lng == "null") {
            ToastUtils.showLong("定位失败，请重新尝试")
            loading?.hide()
            // Hides the loading shown by uploadPicture, since no upload result will arrive to hide
            // it.
            return
        }
        model.uploadDisImg(shopId.toString(), disId.toString(), dateStr, lat, lng, picFile)
    }

    private fun onSalesManItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val item = adapter.data[position] as ImgListBean
        // The -100 add slot starts the permission and camera flow; any other tile opens the large
        // picture, if it has an img_url.
        if (item.status == -100) checkPermissionsThenCamera() else {
            item.img_url?.let {
                val dialog = ShopDisplayBigPicDialog()
                val bundle = Bundle()
                bundle.putString("icon_url", it)
                // The address joins city, area and address with null parts dropped; example: city
                // "A", area null, address "B" gives "AB".
                bundle.putString("address", "${item.city ?: ""}${item.area ?: ""}${
                    item.address ?: ""
                }")
                bundle.putString("create_date", item.create_time)
                bundle.putInt("state", item.status)
                bundle.putString("show_even_tip_info", item.ai_cause)
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "bigPic")
            }
        }
    }

    private fun onVisitItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Same dialog as the salesperson list, but visit tiles have no add slot, so every tap with
        // an img_url opens the picture.
        val item = adapter.data[position] as ImgListBean
        item.img_url?.let {
            val dialog = ShopDisplayBigPicDialog()
            val bundle = Bundle()
            bundle.putString("icon_url", it)
            bundle.putString("address", "${item.city ?: ""}${item.area ?: ""}${
                item.address ?: ""
            }")
            bundle.putString("create_date", item.create_time)
            bundle.putInt("state", item.status)
            bundle.putString("show_even_tip_info", item.ai_cause)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "bigPic")
        }
    }


}
