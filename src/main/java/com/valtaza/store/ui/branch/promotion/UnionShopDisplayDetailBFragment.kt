/*
 * Shows one shop's display record for a chosen date and lets the user add photos to it.
 * onViewCreated creates the view model and three adapters, reads the ids and an optional date from
 * the arguments, then wires the views and observers; loadData then requests the record for
 * selectedDate. The displayResult observer fills the header, tips, goods strip and photo lists,
 * and feeds two SingleLiveEvents that drive the status badge and the check buttons. Tapping the
 * placeholder photo asks for permissions, picks and compresses an image, then uploads it with
 * coordinates. A successful upload or date check reloads the record for selectedDate.
 */
package com.valtaza.store.ui.branch.promotion

import permission.Permission
import permission.PermissionUtils2
import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.net.toFile
import androidx.lifecycle.Observer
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
import app.feature.DateUtils.Companion.dateToStr
import app.network.ImageLoader
import app.network.NetworkUtils2
import click.clicks
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import app.feature.compressSync
import app.feature.navigateForResult
import app.feature.orDefault
import listener.ThrottledChildClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionManager
import java.io.File
import java.util.Date

/**
 * The lateinit adapters and model are assigned in onViewCreated, so loadRecords, the observers and
 * the click handlers must not run before it.
 */
class UnionShopDisplayDetailBFragment : BaseExtendFragment() {


    /**
     * shopPic shows the goods of the display, salesManPicAdapter shows the salesman's uploaded
     * photos plus the status -1 upload placeholder, and visitAdapter shows co_img_list. Tapping a
     * visit photo only opens the large picture.
     */
    private lateinit var shopPic: ItemShopPicAdapter
    private lateinit var salesManPicAdapter: ItemPhotoPicAdapter
    private lateinit var visitAdapter: ItemPhotoPicAdapter

    private lateinit var model: PromotionModule

    /**
     * Set by updateDateInfo and read later in the same displayResult pass to decide whether
     * tv_tip1 is shown.
     */
    private var isToday = false

    private var shopId: Int = 0
    /**
     * LazyThreadSafetyMode.NONE has no locking, so this is read only from main-thread code. The
     * first read is cached, so later changes in AppCache are not picked up by this fragment.
     */
    private val typeIdLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }
    /**
     * Bundle.getInt returns 0 when "dis_id" is absent, so a missing argument requests display 0.
     */
    private var disId: Int = 0
    private var locationHelper: LocationHelper? = null

    /**
     * Passed unchanged as the remark argument of every uploadShopImg call.
     */
    private var remark: String = ""

    /**
     * When non-empty, this replaces today's date as the first date loaded.
     */
    private var recordTime: String = ""

    /**
     * 当前选择的日历日期
     */
    private var selectedDate: String = ""


    private var state = -1
    /**
     * Carries dis.status: -1 hides the badge and 0 to 3 choose its drawable.
     */
    private val disStatusLiveData = SingleLiveEvent<Int>()
    /**
     * Gets 10 when is_apply is 0 and apply_status is 1, 0 when is_apply is 0 otherwise, and 1 when
     * is_apply is 1. It is only recomputed while dis.status <= 0.
     */
    private val visitStatusLiveData = SingleLiveEvent<Int>()
    /**
     * Copy of the latest goods_list, handed to ShopDisplayDialog. It is cleared before refilling
     * so that repeated loads do not stack items.
     */
    private val goodsList = ArrayList<ShopGoodsListBean>()


    /**
     * Must run after onViewCreated sets selectedDate to today, so that a non-empty "recordTime"
     * overrides it. With no arguments at all, both ids stay 0 and today is kept.
     */
    private fun loadArguments() {
        arguments?.let {
            shopId = it.getInt("shop_id")
            disId = it.getInt("dis_id")
            recordTime = it.getString("recordTime", "")
            if (recordTime.isNotEmpty()) {
                selectedDate = recordTime
            }
        }
    }

    /**
     * May return null. The value goes straight to loadDisplayByDate as the type filter.
     */
    private fun getTypeId(): Int? {
        return typeIdLazy.value
    }

    /**
     * Camera, fine location and photo storage are requested in one call. pickImage runs only from
     * onGranted, and onDenied shows the permission_required toast and picks nothing.
     */
    private fun requestPermissions() {
        PermissionManager.getInstance()
            .request(
                PermissionUtils2.toPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, *PermissionUtils2.photoStorage()),
                object : PermissionCallback {
                    override fun onGranted(allPermissions: Array<Permission>) {
                        pickImage()
                    }

                    override fun onDenied(refusedPermissions: Array<Permission>) {
                        ToastUtils.showShort(StringUtils.getString(R.string.permission_required))
                    }
                },
            )
    }

    /**
     * navigateForResult hands back a Uri. androidx toFile accepts only file-scheme Uris and throws
     * otherwise, which the inner catch absorbs, so no upload starts.
     */
    private fun pickImage() {
        navigateForResult { uri ->
            try {
                // The file conversion and compression run on the IO dispatcher; the upload is
                // switched back to Main because it touches views and the loading dialog. An
                // exception thrown inside the coroutine is caught and logged there.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val file = uri.toFile()
                        // compressSync may yield null. In that case the uncompressed file is
                        // uploaded instead.
                        val compress = file.compressSync()
                        withContext(Dispatchers.Main) {
                            uploadPicture(compress ?: file)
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
     * 更新日期信息显示（今天/非今天）
     */
    private fun updateDateInfo(
        date: String,
        dis: ShopDisplayRecordResp?,
    ) {
        // Plain string equality with dateToStr output, so date must be in that same format. This
        // is why dates from the shared view model have "." replaced by "-" before being stored.
        if (dateToStr(Date()) == date) {
            requireView().findViewById<TextView>(R.id.tv_today_date).text = "今天"
            isToday = true
        } else {
            isToday = false
            requireView().findViewById<TextView>(R.id.tv_today_date).text = ""
        }

        // With dis null, only the today label changes and tv_periodic_date_info keeps its previous
        // text.
        dis?.let {
            // Periodic types 0 and 2 show the cycle number, with week <= 0 shown as 1. For
            // example, week 0 gives "（第1周期）" and week 3 gives "（第3周期）"; any other type clears the
            // text.
            if (it.periodic_type == 0 || it.periodic_type == 2) {
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text =
                    "（第${if (it.week > 0) it.week else 1}周期）"
            } else {
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text = ""
            }
        }
    }


    /**
     * Registers the click handlers and LiveData observers. Every observer is bound to
     * viewLifecycleOwner, so it stops when the view is destroyed. This needs the model and
     * adapters from onViewCreated.
     */
    private fun observeViewModel() {
        getSharedViewModel()?.let { viewModel ->
            viewModel.getSelectedDate()?.observe(
                viewLifecycleOwner,
            ) { date ->
                if (!date.isNullOrEmpty()) {
                    // Only remembers the date. No load starts here, and the next loadRecords call
                    // or check uses it.
                    selectedDate = date.replace(".", "-")
                }
            }
        }

        salesManPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ImgListBean
            // Status -1 is the placeholder item that the adapter draws with icon_carmera, so
            // tapping it starts the permission and upload path. Every other item opens the large
            // picture, and only when img_url is not null.
            if (data.status == -1) {
                requestPermissions()
            } else {
                data.img_url?.let { url ->
                    val dialog = ShopDisplayBigPicDialog()
                    val bundle =
                        Bundle().apply {
                            putString("icon_url", url)
                            // Null parts are dropped before joining. For example, city null, area
                            // "A" and address "B" give "AB".
                            putString("address", (data.city ?: "") + (data.area ?: "") + (data.address ?: ""))
                            putString("create_date", data.create_time)
                            putInt("state", data.status)
                            putString("show_even_tip_info", data.ai_cause)
                        }
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, "bigPic")
                }
            }
        }

        visitAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ImgListBean
            data.img_url?.let { url ->
                val dialog = ShopDisplayBigPicDialog()
                val bundle =
                    Bundle().apply {
                        putString("icon_url", url)
                        putString("address", (data.city ?: "") + (data.area ?: "") + (data.address ?: ""))
                        putString("create_date", data.create_time)
                        putInt("state", data.status)
                        putString("show_even_tip_info", data.ai_cause)
                    }
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "bigPic")
            }
        }

        // Loading is shown here and hidden in the shopDateResult observer.
        requireView().findViewById<TextView>(R.id.tv_check_bt).clicks {
            getLoading()?.showLoading()
            model.queryShopDate(
                shopId,
                disId,
                selectedDate,
            )
        }
        requireView().findViewById<TextView>(R.id.tv_shop_name).clicks {
        }

        // The throttled listener reacts only to txt_shop_item_check_more. Other child ids fall
        // through the when and do nothing.
        shopPic.setOnItemChildClickListener(
            object : ThrottledChildClickListener() {
                override fun onThrottledItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    when (view.id) {
                        R.id.txt_shop_item_check_more -> {
                            val dialog = ShopDisplayDialog()
                            val bundle =
                                Bundle().apply {
                                    // goodsList stays empty until the first displayResult with a
                                    // goods_list arrives.
                                    putParcelableArrayList("shopList", goodsList)
                                }
                            dialog.arguments = bundle
                            dialog.show(childFragmentManager, "display")
                        }
                    }
                }
            },
        )

        model.shopDateResult.observe(viewLifecycleOwner) {
            // Loading is hidden before the null check, so a null result still clears it. The
            // message is toasted whatever the code; only code "1" also reloads the record for
            // selectedDate.
            getLoading()?.hideLoading()
            it ?: return@observe
            if (it.code == "1") {
                loadRecords(selectedDate)
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }
        visitStatusLiveData.observe(viewLifecycleOwner) {
            // Values 0, 1 and 10 each hide both check buttons. Any other value leaves their
            // visibility as it was.
            when (it) {
                1 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }

                0 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }

                10 -> {
                    requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
                }
            }
        }
        disStatusLiveData.observe(viewLifecycleOwner) {
            // Any value other than -1 shows the badge. Values outside 0 to 3 keep whatever
            // background was set before.
            if (it != -1) {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.GONE
            }
            when (it) {
                // 申请中
                0 -> {
                    requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.drawable.shenqingzhong)
                }

                // 已通过
                1 -> {
                    requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.drawable.yitongguo)
                }

                // 已驳回
                2 -> {
                    requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.drawable.yibohui)
                }

                3 -> {
                    requireView().findViewById<ImageView>(R.id.tv_display_state).setBackgroundResource(R.drawable.wukekao)
                }
            }
        }

        // When the response carries an image, its large picture opens before the code is checked.
        // Here the address comes from data.address alone, unlike the joined address used for list
        // taps.
        model.uploadResult.observe(viewLifecycleOwner, Observer { response ->
            getLoading()?.hideLoading()
            response ?: return@Observer
            response.data?.let { data ->
                data.img_url?.let { url ->
                    val dialog = ShopDisplayBigPicDialog()
                    val bundle =
                        Bundle().apply {
                            putString("icon_url", url)
                            putString("address", data.address)
                            putString("create_date", data.create_time)
                            putInt("state", data.status)
                            putString("show_even_tip_info", data.ai_cause)
                        }
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, "bigPic")
                }
            }

            // Code "1" reloads the current date, "0" toasts the message, and any other code does
            // neither.
            when (response.code) {
                "1" -> {
                    loadRecords(selectedDate)
                }

                "0" -> {
                    ToastUtils.showLong(response.msg)
                }
            }
        })
        // 数据加载
        model.displayResult.observe(viewLifecycleOwner) {
            getLoading()?.hideLoading()
            it ?: return@observe
            // Without dis nothing on screen changes, but loading was already hidden above.
            val dis = it.data?.dis ?: return@observe
            it.data?.let { data ->
                disStatusLiveData.value = dis.status
                // While dis.status > 0, the visit status keeps its previous value, and so do the
                // buttons. An is_apply value other than 0 or 1 likewise sets nothing.
                if (dis.status <= 0) {
                    if (dis.is_apply == 0) {
                        if (dis.apply_status == 1) {
                            visitStatusLiveData.value = 10
                        } else {
                            visitStatusLiveData.value = 0
                        }
                    } else if (dis.is_apply == 1) {
                        visitStatusLiveData.value = 1
                    }
                }

                val headerBar = activity?.findViewById<HeaderBar>(R.id.head_bar)
                val complete = headerBar?.findViewById<FrameLayout>(R.id.FL_complete_upload)
                // The header's complete-upload button lives in the activity's HeaderBar. It is
                // hidden when shop_act_status is 3.
                complete?.visibility = if (dis.shop_act_status == 3) View.GONE else View.VISIBLE
                salesManPicAdapter.setDisplayType(dis.shop_act_status)

                if (dis.periodic_type == 1) {
                    requireView().findViewById<View>(R.id.iv_img_tip).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.iv_img_tip).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_title_name).text =
                    if (dis.dis_name.isNullOrEmpty()) dis.type_name ?: "" else dis.dis_name
                val requestInfo =
                    DisRequestInfo(
                        dis.periodic_type,
                        dis.periodic,
                        dis.date_num,
                        dis.need_num,
                        dis.periodic_date,
                        dis.periodic_times,
                        dis.period_list,
                    )
                // initViews first calls this with null info, and this call replaces that with the
                // loaded rules.
                TextFormatter.showDisplayTips(requestInfo, requireView().findViewById<LinearLayout>(R.id.LL_tip_view), requireContext())
                requireView().findViewById<TextView>(R.id.tip1).text = (dis.type_name ?: "") + "："
                requireView().findViewById<TextView>(R.id.tip2).text = dis.label ?: ""
                // Must come before the tv_tip1 check below, because it sets isToday.
                updateDateInfo(selectedDate, dis)
                // A missing type_id becomes -1, which counts as non-zero, so groupDisShopInfo is
                // shown.
                updateTypeView(dis.type_id.orDefault(-1))
                // A null goods_list leaves both the adapter and goodsList as they were.
                dis.goods_list?.let { shopPic.setList(it)
                    goodsList.clear()
                    goodsList.addAll(it)
                }
                data.picture?.let { url ->
                    ImageLoader.loadCornerImage(requireContext(), url, requireView().findViewById<ImageView>(R.id.iv_shop_pic), 4)
                }
                requireView().findViewById<TextView>(R.id.tv_shop_name).text = data.name.toString()
                requireView().findViewById<TextView>(R.id.tv_shop_address).text = data.address.toString()
                dis.img_list?.let { salesManPicAdapter.setList(it) }
                // tv_tip1 shows when the shop_act_status is not 3 and the date is today. Otherwise
                // it shows only if img_list has items; for example, a past date with an empty
                // img_list hides it.
                if (dis.shop_act_status != 3 && isToday) {
                    requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                } else {
                    if (!dis.img_list.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.GONE
                    }
                }
                visitAdapter.setDisplayType(3)
                // When co_img_list is empty, only the group is hidden. visitAdapter keeps its
                // earlier items.
                if (dis.co_img_list.isNullOrEmpty()) {
                    requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.GONE
                } else {
                    requireView().findViewById<Group>(R.id.group_visit_info).visibility = View.VISIBLE
                    visitAdapter.setList(dis.co_img_list)
                }
            }
        }
    }

    private fun initViews() {
        // Preset text, shown before any record arrives.
        requireView().findViewById<TextView>(R.id.tv_tip1).text = "店铺拍照"
        // Passes "shop_id" and "dis_id", the same keys loadArguments reads.
        activity?.findViewById<HeaderBar>(R.id.head_bar)?.findViewById<FrameLayout>(R.id.FL_complete_upload)?.clicks {
            val bundle =
                Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", disId)
                }
            findNavController().navigate(R.id.seckillSelTimeSlotFragment, bundle)
        }

        // RecyclerViews 初始化
        requireView().findViewById<RecyclerView>(R.id.RV_shop_display_tag).apply {
            adapter = salesManPicAdapter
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
        // tip
        TextFormatter.showDisplayTips(null, requireView().findViewById<LinearLayout>(R.id.LL_tip_view), requireContext())
    }

    /**
     * Offline, this toasts and returns without touching selectedDate, the date label or the
     * loading dialog. Otherwise the date becomes selectedDate, so that reloads after an upload or
     * check hit the same day.
     */
    private fun loadRecords(date: String) {
        if (!NetworkUtils2.isNetworkConnected()) {
            ToastUtils.showLong(R.string.tip_network_unavailable)
            return
        }
        getLoading()?.showLoading()
        dateToStr(Date())
        selectedDate = date
        // Displayed with dots: each "-" in the stored date becomes ".".
        requireView().findViewById<TextView>(R.id.tv_photo_date).text = date.replace("-", ".")
        model.loadDisplayByDate(shopId, disId, date, getTypeId())
    }

    /**
     * typeID 0 sets the memory-shop text and hides groupDisShopInfo. Any other value shows the
     * group and leaves tv_cl_tip2 unchanged.
     */
    private fun updateTypeView(typeID: Int) {
        if (typeID == 0) {
            requireView().findViewById<TextView>(R.id.tv_cl_tip2).text = StringUtils.getString(R.string.dis_display_memory_shop)
        }
        requireView().findViewById<Group>(R.id.groupDisShopInfo).visibility =
            if (typeID != 0) View.VISIBLE else View.GONE
    }

    private fun uploadPicture(picFile: File) {
        // Loading is hidden by the uploadResult observer, or by uploadWithLocation when no
        // location is found.
        getLoading()?.showLoading()
        // A new helper is created on each upload and replaces the previous one, which
        // uploadWithLocation then reads.
        locationHelper = LocationHelper(requireContext(), childFragmentManager)
        val lng = LocationHelper.getCachedLatLng()
        // With no cached position, the helper fetches one and the callback continues in
        // uploadWithLocation. Otherwise the cached coordinates are sent straight away.
        if (lng == null) {
            locationHelper?.requestLocation {
                uploadWithLocation(picFile)
            }
        } else {
            model.uploadShopImg(
                shopId.toString(),
                disId.toString(),
                remark,
                lng.latitude.toString(),
                lng.longitude.toString(),
                picFile,
            )
        }
    }

    private fun uploadWithLocation(picFile: File) {
        // Calling toString on a null Double? gives the string "null", which is why the check below
        // compares against that literal.
        val latitude = locationHelper?.getLocation()?.latitude.toString()
        val longitude = locationHelper?.getLocation()?.longitude.toString()
        if (latitude == "null" || longitude == "null") {
            ToastUtils.showLong("定位失败，请重新尝试")
            getLoading()?.hideLoading()
            return
        }
        model.uploadShopImg(
            shopId.toString(),
            disId.toString(),
            remark,
            latitude,
            longitude,
            picFile,
        )
    }

    override fun getLayoutId(): Int = R.layout.dis_frg_union_detail_b

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(this, requireActivity(), R.id.head_bar)
        // NewInstanceFactory scoped to this fragment gives it its own PromotionModule, not one
        // shared with the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Today is the default date. loadArguments, called next, may override it with recordTime.
        selectedDate = dateToStr(Date())

        // These must exist before initViews attaches them to RecyclerViews and before
        // observeViewModel sets their listeners.
        shopPic = ItemShopPicAdapter()
        salesManPicAdapter = ItemPhotoPicAdapter()
        visitAdapter = ItemPhotoPicAdapter()
        loadArguments()
        initViews()
        observeViewModel()
    }

    override fun loadData() {
        // Loads either the recordTime argument or today, whichever onViewCreated left in
        // selectedDate.
        loadRecords(selectedDate)
    }

    /**
     * Binds each ImgListBean by status. -1 shows the camera icon with the label hidden, 0 shows
     * the thumbnail with an orange-red waiting-for-AI label, and 1 shows it with a green passed
     * label. Any other status leaves the recycled holder's views as they were last bound.
     */
    class ItemPhotoPicAdapter : BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.dis_item_shop_pic_adapter) {
        private var displayType = 1

        init {
            // Registering these ids is what makes setOnItemChildClickListener fire for taps on
            // those child views.
            addChildClickViewIds(R.id.txt_shop_item_check_more, R.id.iv_pic_delete)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: ImgListBean,
        ) {
            when (item.status) {
                -1 ->
                    {
                        ImageLoader.loadResImage(context, R.drawable.icon_carmera, holder.getView<View>(R.id.iv_display_pic) as ImageView)
                        holder.setGone(R.id.iv_load_fail_delete, true)
                    }

                0 -> {
                    item.thumb_url?.let {
                        ImageLoader.loadImage(context, it, holder.getView<View>(R.id.iv_display_pic) as ImageView, 4)
                    }
                    holder.setGone(R.id.iv_load_fail_delete, false)
                        .setText(R.id.iv_load_fail_delete, StringUtils.getString(R.string.shop_display_pic_waiting_ai))
                        .setTextColorRes(R.id.iv_load_fail_delete, R.color.text_color_orange_red)
                }

                1 ->
                    {
                        item.thumb_url?.let {
                            ImageLoader.loadImage(context, it, holder.getView<View>(R.id.iv_display_pic) as ImageView, 4)
                        }

                        holder.setGone(R.id.iv_load_fail_delete, false)
                            .setText(R.id.iv_load_fail_delete, StringUtils.getString(R.string.shop_display_pic_ai_passed))
                            .setTextColorRes(R.id.iv_load_fail_delete, R.color.text_color_green)
                    }
            }
        }
        /**
         * The payload variant used for partial rebinds. It matches the full bind, except that the
         * -1 placeholder sets the camera drawable as the view background instead of loading it
         * through ImageLoader.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: ImgListBean,
            payloads: List<Any>,
        ) {
            when (item.status) {
                -1 ->
                    {
                        holder.setBackgroundResource(R.id.iv_display_pic, R.drawable.icon_carmera)
                        holder.setGone(R.id.iv_load_fail_delete, true)
                    }

                0 -> {
                    item.thumb_url?.let {
                        ImageLoader.loadImage(context, it, holder.getView<View>(R.id.iv_display_pic) as ImageView, 4)
                    }
                    holder.setGone(R.id.iv_load_fail_delete, false)
                        .setText(R.id.iv_load_fail_delete, StringUtils.getString(R.string.shop_display_pic_waiting_ai))
                        .setTextColorRes(R.id.iv_load_fail_delete, R.color.text_color_orange_red)
                }

                1 ->
                    {
                        item.thumb_url?.let {
                            ImageLoader.loadImage(context, it, holder.getView<View>(R.id.iv_display_pic) as ImageView, 4)
                        }
                        holder.setGone(R.id.iv_load_fail_delete, false)
                            .setText(R.id.iv_load_fail_delete, StringUtils.getString(R.string.shop_display_pic_ai_passed))
                            .setTextColorRes(R.id.iv_load_fail_delete, R.color.text_color_green)
                    }
            }
        }

        /**
         * Stores the type given by the fragment: shop_act_status for the salesman list and 3 for
         * the visit list.
         */
        fun setDisplayType(type: Int) {
            displayType = type
        }
    }


}
