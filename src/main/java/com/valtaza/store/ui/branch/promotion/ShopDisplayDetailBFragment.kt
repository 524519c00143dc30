/*
 * Shows one shop display item for a chosen date and lets the user upload and view display photos
 * for it. onViewCreated builds the view model and adapters, reads the arguments, then wires the
 * list views and observers; loadDisplayRecord asks the model for the record, and the displayResult
 * observer fills every section from the reply. Two SingleLiveEvents carry the display state and
 * the check-button state from that observer to the views. Uploads run from a salesman photo tap,
 * through the permission request, the gallery picker and a location lookup, to model.uploadDisImg.
 * Both the upload result and the check result reload the record when their code is "1".
 */
package com.valtaza.store.ui.branch.promotion

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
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
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.viewmodel.PromotionModule
import app.feature.DateUtils
import app.network.ImageLoader
import app.network.NetworkUtils2
import app.feature.SchedulerProvider
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import click.ViewClickExt
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import listener.ThrottledChildClickListener
import permission.PermissionManager
import permission.Permission
import permission.PermissionUtils2
import callback.PermissionCallback
import java.io.File
import java.util.Date
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Keeps shopId, disId and selectedDate as the key of the record on screen; every load, check and
 * upload sends these current values to the model.
 */
class ShopDisplayDetailBFragment : BaseExtendFragment() {
    private lateinit var model: PromotionModule
    private var shopId: Int= 0
    private var disId: Int= 0

    /**
     * Holds dashed dates in the same format DateUtils.dateToStr produces, because updateDateLabels
     * finds "today" by comparing the two strings.
     */
    private var selectedDate: String = ""
    private lateinit var shopPic: ItemShopPicAdapter
    private lateinit var visitAdapter: ItemPhotoPicAdapter
    private lateinit var salesManPicAdapter: ItemPhotoPicAdapter
    private var locationHelper: LocationHelper? = null
    private var ownerId: String =""
    /**
     * isToday is set only by updateDateLabels and read later in the same displayResult pass to
     * decide whether tv_tip1 is shown.
     */
    private var selectedTypeId: Int = -1
    private  var isToday : Boolean = false
    private val displayStateEvent = SingleLiveEvent<Int>()//检测状态通知
    private val checkStateEvent =  SingleLiveEvent<Int>()
    /**
     * Mirrors the goods_list of the last loaded record so the goods dialog can be opened without
     * another load.
     */
    private val goodsList = ArrayList<ShopGoodsListBean>()
    private var recordTime:String = ""

    //region initData
    private fun readArguments() {
        // The keys read here are "shop_id", "dis_id" and "recordTime"; when arguments are missing
        // the ids stay 0 and the date stays at today.
        arguments?.apply {
            shopId = getInt("shop_id")
            disId = getInt("dis_id")
            recordTime = getString("recordTime", "")
            // A non-empty recordTime replaces today's date, so the first load shows the record for
            // that day.
            if (recordTime!=null && recordTime.isNotEmpty()){
                selectedDate=recordTime
            }
        }
    }
    /**
     * The key is read from AppCache once, on first use, and then kept for the life of the
     * fragment; LazyThreadSafetyMode.NONE adds no locking, so it must be read from one thread
     * only.
     */
    private val typeIdProvider: Lazy<Int?> = lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }
    private val typeId: Int? by typeIdProvider


    //endregion

    override fun getLayoutId(): Int = R.layout.fragment_shop_display_b

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        bindHeaderBack(
            this,
            requireActivity(),
            R.id.header_view)

        // NewInstanceFactory scopes the PromotionModule to this fragment, so its result LiveData
        // live and die with it.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]
        // Today's date is set before readArguments so that a recordTime argument can still
        // override it.
        selectedDate = DateUtils.dateToStr(Date())
        shopPic = ItemShopPicAdapter()
        salesManPicAdapter = ItemPhotoPicAdapter()
        visitAdapter = ItemPhotoPicAdapter()
        // Arguments must be read and the adapters built before setupRecyclerViews and
        // setupObservers, which attach these adapters and use these ids.
        readArguments()
        setupRecyclerViews()
        setupObservers()
    }

    private fun setupObservers() {
        // A date picked elsewhere arrives in dotted form and is stored dashed; this only changes
        // selectedDate, and the record is not reloaded here.
        getSharedViewModel()?.getDateEvent()?.observe(viewLifecycleOwner, Observer { date ->
            if (!date.isNullOrEmpty()) {
                selectedDate = date.replace(".", "-")
            }
        })

        // Each registered child view of a salesman photo is handled the same way; the handler does
        // not look at which view was tapped.
        salesManPicAdapter.setOnItemChildClickListener{ adapter, view, position ->
            onSalesManItemClick(adapter, view, position)
        }

        visitAdapter.setOnItemChildClickListener{ adapter, view, position ->
            onVisitItemClick(adapter, view, position)
        }

        // Starts a check for the current shop, item and date; the spinner and the reply are
        // handled in the shopDateResult observer.
        requireView().findViewById<TextView>(R.id.tv_check_bt).ViewClickExt {
            getLoading()?.show()
            model.queryDisDate(shopId,disId,selectedDate)
        }

        requireView().findViewById<TextView>(R.id.tv_shop_name).ViewClickExt {

        }

        // The goods dialog gets the goodsList copy filled by the last displayResult, so it is
        // empty until a record has loaded.
        shopPic.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id) {
                    R.id.tv_to_dialog->{
                        val dialog = ShopDisplayDialog()
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("shopList", goodsList)
                        dialog.arguments = bundle
                        dialog.show(childFragmentManager,"display")
                    }
                }
            }
        })

        //检测按钮结果
        model.shopDateResult.observe(viewLifecycleOwner){responWrap->
            getLoading()?.dismiss()
            if (responWrap ==null){
                return@observe
            }
            // A code of "1" reloads the record so the new state shows; any non-empty message is
            // shown as a toast whatever the code.
            if (responWrap.code=="1"){
                loadDisplayRecord(selectedDate)
            }
            if (!responWrap.msg.isNullOrEmpty()){
                ToastUtils.showLong(responWrap.msg)
            }
        }

        checkStateEvent.observe(viewLifecycleOwner){
            // Any other value leaves both buttons as they were.
            when(it){
                // State 1 shows the check button, state 0 neither button; state 10 shows the gray
                // button instead.
                1-> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.VISIBLE

                }
                0-> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }
                10->{
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }
            }
        }


        // -1 hides the state image and every other value shows it; only 0 to 3 also set its
        // picture, so for any other value the last picture stays.
        displayStateEvent.observe(viewLifecycleOwner){
            //设置标签
            when(it){
                -1-> requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.GONE
                else->  requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.VISIBLE
            }
            when(it){
                0-> requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.mipmap.icon_shop_display_unqualified)
                1-> requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.mipmap.icon_shop_display_qualified)
                2-> requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.mipmap.bg_check)
                3-> requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.mipmap.bg_un_check)

            }       }

        //图片上传结果
        model.uploadResult.observe(viewLifecycleOwner){responWrap->
            getLoading()?.dismiss()
            if (responWrap==null){
                return@observe
            }

            // When the upload reply carries an image URL the photo opens at once in the
            // big-picture dialog with its address, time, status and ai_cause.
            responWrap.data?.apply {
                img_url?.let {
                    val dialog = ShopDisplayBigPicDialog()
                    var bundle = Bundle().apply {
                        putString("icon_url",it)
                        putString("address",address)
                        putString("create_date",create_time)
                        putInt("state",status)
                        putString("show_even_tip_info",ai_cause)
                    }
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager,"bigPic")
                }
            }
            // Code "1" reloads the record so the new photo joins the list; code "0" shows the
            // message, and any other code is only toasted through nothing here.
            when(responWrap.code) {
                "1" -> {
                    loadDisplayRecord(selectedDate)
                }
                "0" -> {
                    ToastUtils.showLong(responWrap.msg)
                }
            }
        }

        model.displayResult.observe(viewLifecycleOwner) { responWrap ->
            //刷新数据 更新sales_man
            getLoading()?.dismiss()
            // Both check buttons are hidden first, so they stay hidden on a null reply, a missing
            // dis, a status above 0 or an is_apply other than 0 or 1.
            checkStateEvent.setValue(0)
            if (responWrap == null) return@observe
            responWrap.data?.apply shopData@{
                this.dis?.apply {
                    displayStateEvent.value =status
                    // For example status 0, is_apply 0 and apply_status 1 gives state 10 (gray
                    // button); status 0 and is_apply 1 gives state 1 (active button).
                    if (status<=0){
                        when(is_apply){
                            0-> {
                                if (apply_status==1){
                                        checkStateEvent.setValue(10)
                                }else{
                                        checkStateEvent.setValue(0)
                                }
                            }
                            1-> checkStateEvent.setValue(1)
                        }
                    }
                // The header's record entry is looked up through the activity because the header
                // view belongs to the hosting layout; it is hidden when shop_pro_status is 3.
                val headerView =
                    activity?.findViewById<HeaderBar>(R.id.header_view)
                val headerLayout = headerView?.findViewById<FrameLayout>(R.id.fl_history_inventory)

                if (shop_pro_status==3){
                    headerLayout?.visibility = View.GONE
                }else{
                    headerLayout?.visibility = View.VISIBLE
                }

                // The salesman adapter is given the current shop_pro_status before its list is
                // replaced below.
                salesManPicAdapter.displayStatus=shop_pro_status
                if (periodic_type ==1){
                    requireView().findViewById<ImageView>(R.id.iv_img_tip).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_img_tip).visibility = View.VISIBLE
                }

                // Falls back to type_name when dis_name is null or empty.
                requireView().findViewById<TextView>(R.id.tv_title_name).text = if (dis_name.isNullOrEmpty()) type_name.orEmpty() else dis_name
                requireView().findViewById<LinearLayout>(R.id.LL_tip_view).let {
                    // The tip area is rebuilt from this record's period fields; setupRecyclerViews
                    // first fills it with no request info.
                    val disRequestInfo = DisRequestInfo(periodic_type,periodic,date_num,need_num,periodic_date, periodic_times,period_list )
                    TextFormatter.showDisplayTips(
                        disRequestInfo, it,requireContext()
                    )
                }
                requireView().findViewById<TextView>(R.id.tip1).text = "${type_name ?: ""}："
                requireView().findViewById<TextView>(R.id.tip2).text = label ?: ""
                // Must run before the tv_tip1 check below, since it sets isToday for the loaded
                // date.
                updateDateLabels(selectedDate,this)
                // type_id goes through toIntOrDefault with -1 as the fallback, so only a parsed 0
                // takes the typeID 0 branches.
                updateShopInfoVisibility(typeID = TextFormatter.toIntOrDefault(type_id,-1))
                // The adapter and the goodsList copy are updated together; a null goods_list
                // leaves both as before.
                goods_list?.apply {
                    shopPic.setList(this)
                    goodsList.clear()
                    goodsList.addAll(this)
                }
                this@shopData.picture?.let {
                    ImageLoader.loadPicture(requireContext(),it,requireView().findViewById<ImageView>(R.id.iv_shop_pic),4)
                }
                requireView().findViewById<TextView>(R.id.tv_shop_name).text = this@shopData.name.toString()
                requireView().findViewById<TextView>(R.id.tv_shop_address).text = this@shopData.address.toString()
                updateTagLayout(typeID = TextFormatter.toIntOrDefault(type_id,-1), evenState = shop_pro_status)
                  img_list?.apply {
                      salesManPicAdapter.setList(this)
                  }

                  // The hint shows on today's record while shop_pro_status is not 3; otherwise it
                  // shows only when img_list has at least one photo.
                  if (shop_pro_status!=3&&isToday){
                      requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                  }else{
                      if (img_list==null||img_list!!.isEmpty()){
                          requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.GONE
                      }else{
                          requireView().findViewById<TextView>( R.id.tv_tip1).visibility = View.VISIBLE
                      }
                  }

                  // The visit adapter is always given status 3; the visit group is hidden when
                  // co_img_list is null or empty, and the list is only replaced when it has items.
                  visitAdapter.displayStatus=3
                  if (co_img_list.isNullOrEmpty()) {
                      requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.GONE
                  } else {
                      requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.VISIBLE
                      visitAdapter.setList(co_img_list)
                  }
                }
            }
    }
  }

    /**
     * Passes the same "shop_id" and "dis_id" keys this fragment reads from its own arguments.
     */
    private fun onNoteClick() {
        val bundle = Bundle().apply {
            putInt("shop_id", shopId)
            putInt("dis_id", disId)
        }

        findNavController().navigate( R.id.action_ShopDisplayDetailBFragment_to_ShopDisPlayRecordFragment,bundle)
    }

    /**
     * The item is cast to ImgListBean, so the adapter must hold only that type. A status of -100
     * starts the upload flow; any other status opens the photo if it has an image URL.
     */
    private fun onSalesManItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val imgItem = adapter.data[position] as ImgListBean

        if (imgItem.status == -100) {
            requestLocationPermission()
        } else {
            imgItem.img_url?.let {
                val dialog = ShopDisplayBigPicDialog()
                val bundle = Bundle().apply {
                    putString("icon_url", it)
                    // Joins city, area and address with no separator, with each null part taken as
                    // empty.
                    val formattedAddress = "${imgItem.city ?: ""}${imgItem.area ?: ""}${imgItem.address ?: ""}"
                    putString("address",formattedAddress)
                    putString("create_date",imgItem.create_time)
                    putInt("state",imgItem.status)
                    putString("show_even_tip_info", imgItem.ai_cause)
                }
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "bigPic")
            }
        }
    }

    /**
     * Opens a visit photo the same way as a salesman photo, except that no status starts an
     * upload.
     */
    private fun onVisitItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        val imgItem = adapter.data[position] as ImgListBean
        imgItem.img_url?.let {
            val dialog = ShopDisplayBigPicDialog()
            val bundle = Bundle().apply {
                putString("icon_url", it)
                val formattedAddress = "${imgItem.city ?: ""}${imgItem.area ?: ""}${imgItem.address ?: ""}"
                putString("address",formattedAddress)
                putString("create_date",imgItem.create_time)
                putInt("state",imgItem.status)
                putString("show_even_tip_info", imgItem.ai_cause)
            }
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "bigPic")
        }
    }

    /**
     * The record-entry click is bound once here, while its visibility is changed on each load.
     */
    private fun setupRecyclerViews() {
        val headerView =
            activity?.findViewById<HeaderBar>(R.id.header_view)
        val headerLayout = headerView?.findViewById<FrameLayout>(R.id.fl_history_inventory)
        headerLayout?.ViewClickExt { onNoteClick() }
        // All three lists start as horizontal single rows; updateTagLayout may later switch the
        // salesman list to a wrapping layout.
        requireView().findViewById<RecyclerView>(R.id.RV_shop_display_tag).apply {
            adapter = salesManPicAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.RV_shop_display_visit).apply {
            adapter = visitAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.RV_Shop_display).apply {
            adapter = shopPic
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }
        requireView().findViewById<LinearLayout>(R.id.LL_tip_view).let { TextFormatter.showDisplayTips(null, it,requireContext()) }
    }
    override fun loadData() {
        loadDisplayRecord(selectedDate)
    }
    /**
     * With no network a toast is shown and nothing loads, and selectedDate is left unchanged.
     */
    private fun loadDisplayRecord(date: String) {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(com.valtaza.customwidget.R.string.common_empty_network)
            return
        }
        getLoading()?.show()
        val now = Date()
        val today = DateUtils.dateToStr(now)
        // selectedDate is updated before the request so the reply and later uploads use the date
        // just asked for; the label shows it dotted.
        selectedDate = date
         requireView().findViewById<TextView>(R.id.tv_photo_date).text =  date.replace("-", ".")
        // Reading typeId here is the first use that fills the lazy value from AppCache.
        model.loadDisplay(shopId,disId,selectedDate, typeId)

    }

    //region UI
    @SuppressLint("SetTextI18n")
    private fun updateDateLabels(date: String,dis:ShopDisplayRecordResp?) {
        val now = Date()
        val today = DateUtils.dateToStr(now)
        // Only an exact string match with today's dateToStr output counts as today, so both sides
        // need the same format.
        if (today == date) {
            requireView().findViewById<TextView>(R.id.tv_today_date).text = "今天"
            isToday = true
        }else{
            isToday=false
            requireView().findViewById<TextView>(R.id.tv_today_date).text = ""
        }
        dis?.apply {
            // For periodic_type 0 or 2 the label shows the cycle number from week; a week of 0 or
            // less shows 1, so week 0 gives "（第1周期）" and week 3 gives "（第3周期）". Other types clear
            // the label.
            if (periodic_type==0||periodic_type==2) {
                val maxWeek = week
                var periodicDate = ""
                periodicDate = "（第" + if (maxWeek > 0) {
                    "$maxWeek"
                } else {
                    1
                } + "周期）"
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text =
                    "$periodicDate"
            }else{
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text =""
            }

        }
    }

    /**
     * typeID 0 hides the shop-info group and sets the goods caption; any other value shows the
     * group and leaves the caption unchanged.
     */
    private fun updateShopInfoVisibility(typeID: Int,) {
        if (typeID == 0)
            requireView().findViewById<TextView>(R.id.tv_cl_tip2).text =StringUtils.getString(R.string.name_shop_display_goods)
        val lable = requireView().findViewById<Group>(R.id.groupDisShopInfo)
        lable.visibility = if(typeID != 0)
            View.VISIBLE
        else
            View.GONE

    }

    /**
     * For typeID 0 the salesman list becomes a wrapping row layout; other values keep the layout
     * already set, which may be a Flexbox set on an earlier load.
     */
    private fun updateTagLayout(typeID: Int,evenState:Int) {
        if (typeID==0){
            requireView().findViewById<RecyclerView>(R.id.RV_shop_display_tag).layoutManager =   FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
        }
    }

    private fun requestLocationPermission() {
        // Asks for fine location together with the photo storage permissions, since the upload
        // needs both a picture and coordinates; the picker opens only from onGranted.
        PermissionManager.getInstance().request(
            PermissionUtils2.of(
            Manifest.permission.ACCESS_FINE_LOCATION,
                *PermissionUtils2.photoStorage()
        ),
            object : PermissionCallback {
                override fun onGranted(permissions: Array<out Permission>) {
                    pickPhoto()
                }

                override fun onDenied(permissions: Array<out Permission>) {
                    ToastUtils.showShort(StringUtils.getString(R.string.permission_refuse_tip))
                }
            })
    }

    /**
     * One item can be picked, cropped at 3:2; the result is handled in the callback below.
     */
    private fun pickPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())//所有类型
            .imageEngine(SchedulerProvider.create())
            .maxSelectNum(1)   /* 设置0-N张 */
            .isEnableCrop(true)    /* 是否开启裁剪 */
            .rotateEnabled(true) /*裁剪是否可旋转图片*/
            .scaleEnabled(true) /*裁剪是否可放大缩小图片*/
            .circleDimmedLayer(false)   /*裁剪是否显示圆形边框*/
            .withAspectRatio(3, 2)
            .minimumCompressSize(60)/*图片压缩后大小*/
            .cutOutQuality(100)  /*图片质量*/
            .forResult(909, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    //获取图片地址
                    if (result !=null&&result.isNotEmpty()){
                        getLoading()?.show()
                        // The compressed file is used when it exists; an empty compressed path
                        // falls back to the original path.
                        var picUrl = result[0].getCompressPath()
                        //压缩文件为空   原始图片地址
                        if (picUrl.isNullOrEmpty()) {
                            picUrl = result[0].getPath()
                        }

                        //图片大小
                        val compressFile = File(picUrl)
                        val originalSize = compressFile.length()
                        //是否开启定位
                        locationHelper = LocationHelper(requireContext(), childFragmentManager)

                        // A cached position uploads at once; otherwise a location request is made
                        // and the upload runs in its callback.
                        getLogLocation?.let {
                            model.uploadDisImg(shopId.toString(),disId.toString(),ownerId, it.latitude.toString(), it.longitude.toString(),compressFile)
                        } ?: run {
                            locationHelper?.requestLocation {
                                uploadWithLocation(compressFile)
                            }
                        }
                        LogUtils.e("pikIma path = $picUrl size = $originalSize")

                    }else{
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
                override fun onCancel() { }
            })
    }
    /**
     * Reads the cached position from LocationHelper on each access, so a later call can find a
     * value an earlier one did not.
     */
    private val getLogLocation: LatLng?
        get() = LocationHelper.getCachedLatLng()
    private fun uploadWithLocation(picFile: File) {
        // A null location turns into the string "null" through toString, which is what the check
        // below tests for.
        val lat = locationHelper?.getLocation()?.latitude.toString()
        val lng = locationHelper?.getLocation()?.longitude.toString()
        if (lat == "null" || lng == "null") {
            ToastUtils.showLong("定位失败，请重新尝试")
            return
        }
        model.uploadDisImg(shopId.toString(),disId.toString(),ownerId ,lat, lng,picFile)
    }


    /**
     * Binds one photo per item: the thumbnail and a label showing the status. Taps on tv_to_dialog
     * and iv_img_del are passed to the fragment's child click listener.
     */
    class ItemPhotoPicAdapter : BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.itme_product_sale_pic) {
        var displayStatus: Int = 1

        init {
            addChildClickViewIds(R.id.tv_to_dialog,R.id.iv_img_del)
        }
        override fun convert(
            holder: BaseViewHolder,
            item: ImgListBean,
        ) {

            // Status -1 shows the thumbnail with no label; 0 and 1 show it with the unqualified or
            // qualified label in its own colour. Other statuses, such as -100, bind nothing here.
            when(item.status){
                -1->{
                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state,true)
                }
                0->{
                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state,false)
                        .setText(R.id.tv_img_state, StringUtils.getString( R.string.shop_display_unqualified))
                        .setTextColorRes(R.id.tv_img_state, R.color.color_00FF00)
                }
                1->{

                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state, false)
                        .setText(R.id.tv_img_state,  StringUtils.getString(R.string.shop_display_qualified))
                        .setTextColorRes(R.id.tv_img_state, R.color.color_blue_3b7ff2)
                }
            }
        }

        /**
         * The payload update binds the item exactly as the full bind does, ignoring the payloads.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: ImgListBean,
            payloads: List<Any>,
        ) {
            when(item.status){
                -1->{
                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state,true)
                }
                0->{
                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state,false)
                        .setText(R.id.tv_img_state, StringUtils.getString( R.string.shop_display_unqualified))
                        .setTextColorRes(R.id.tv_img_state, R.color.color_00FF00)
                }
                1->{

                    item.thumb_url?.let { ImageLoader.loadThumbnail(context, it,
                        holder.getView<ImageView>(R.id.iv_product_sale_pic), 4 ) }
                    holder.setGone(R.id.tv_img_state, false)
                        .setText(R.id.tv_img_state,  StringUtils.getString(R.string.shop_display_qualified))
                        .setTextColorRes(R.id.tv_img_state, R.color.color_blue_3b7ff2)
                }
            }
        }
    }

}
