/*
 * Shows one shop's display record for a chosen date and lets the salesperson add photos to it.
 * onViewCreated builds the PromotionModule, the three adapters and the argument values, then
 * initViews wires the lists and bindObservers attaches click listeners and LiveData observers.
 * loadRecord asks the model for a record, and the displayResult observer fills the screen from it.
 * Adding a photo runs requestPermissions, pickImage, compression on the IO dispatcher and
 * uploadPicture, which attaches a location before model.uploadShopImg. uploadResult and
 * shopDateResult both call loadRecord again, and currentDate is the shared key that the arguments,
 * the calendar observer and loadRecord all write.
 */
package com.valtaza.store.ui.shop

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import app.feature.compressSync
import app.feature.navigateForResult
import app.feature.DateUtils.Companion.dateToStr
import app.network.ImageLoader
import app.network.NetworkUtils2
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
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.viewmodel.PromotionModule
import click.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ThrottledChildClickListener
import permission.PermissionManager
import permission.Permission
import permission.PermissionUtils2
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * The lateinit adapters and model exist only after onViewCreated runs, so any code that touches
 * them must run after that point.
 */
class UnionShopDisplayDetailFragment : BaseExtendFragment() {

    /**
     * Holds the salesperson's own photos plus, when filterImgList adds it, the take-photo
     * placeholder; tapping that placeholder is the only path into requestPermissions.
     */
    private lateinit var salesManPicAdapter: ItemPhotoPicAdapter
    /**
     * Shows co_img_list photos; its click handler only opens the preview dialog.
     */
    private lateinit var visitAdapter: ItemPhotoPicAdapter
    /**
     * Written by bindRecord and read by filterImgList and the tv_tip1 rule, so bindRecord has to
     * run first for each record.
     */
    private var isToday: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_display_detail_union
    }

    private lateinit var shopPic: ItemShopPicAdapter
    private lateinit var model: PromotionModule
    private var shopId = 0
    private var disId = 0
    private var locationHelper: LocationHelper? = null
    private var shopDate: String = ""
    private var checkState = -1
    /**
     * Carries dis.status from displayResult to the observer that sets the state badge.
     */
    private var statusLiveData = SingleLiveEvent<Int>()
    /**
     * Carries the derived button state (1, 0 or 10) from displayResult to the observer that
     * toggles the two check buttons.
     */
    private var checkStateLiveData = SingleLiveEvent<Int>()
    /**
     * Copy of the latest goods_list, passed as a Parcelable list to ShopDisplayDialog when
     * tv_eye_tip is tapped.
     */
    private var shopList = arrayListOf<ShopGoodsListBean>()

    /**
     * Runs after currentDate has been set to today, so a non-empty recordTime argument replaces
     * that default and the first load targets the passed date; a missing or empty value keeps
     * today, and missing ids fall back to 0 as Bundle.getInt does.
     */
    private fun readArguments() {
        arguments?.apply {
            shopId = getInt("shop_id")
            disId = getInt("dis_id")
            recordTime = getString("recordTime", "")
            if (recordTime.isNotEmpty()) {
                currentDate = recordTime
            }
        }
    }

    /**
     * Asks for camera, fine location and the photo-storage set in one request; only onGranted
     * continues to pickImage, while onRefused just shows a toast.
     */
    private fun requestPermissions() {
        PermissionManager.getInstance().request(
            PermissionUtils2.asArray(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                *PermissionUtils2.photoStorage()
            ),
            object : PermissionCallback {
                override fun onGranted(allPermissions: Array<out Permission?>?) {
                    pickImage()
                }

                override fun onRefused(refusedPermissions: Array<out Permission?>?) {
                    ToastUtils.showShort(StringUtils.getString(R.string.common_permission_fail))
                }
            })
    }

    private fun pickImage() {
        // The result callback receives the chosen image Uri; uri.toFile works only for file-scheme
        // Uris and throws otherwise, which the inner catch absorbs, so nothing is uploaded in that
        // case.
        navigateForResult { uri: Uri ->
            try {
                // Compression is file work, so it runs on the IO dispatcher in the fragment's
                // lifecycleScope.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val pic = uri.toFile()
                        // compressSync may return null, in which case the original file is
                        // uploaded. The switch to Main is needed because uploadPicture shows the
                        // loading view and builds LocationHelper from fragment objects.
                        val local = pic.compressSync()
                        withContext(Dispatchers.Main) {
                            uploadPicture(local ?: pic)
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
     * Sets isToday by comparing the given date with dateToStr of the current time; that flag later
     * decides whether the take-photo placeholder and tv_tip1 appear.
     */
    private fun bindRecord(date: String, dis: ShopDisplayRecordResp?) {
        val today = dateToStr(Date())
        if (today == date) {
            requireView().findViewById<TextView>(R.id.tv_today_date).text = "今天"
            isToday = true
        } else {
            isToday = false
            requireView().findViewById<TextView>(R.id.tv_today_date).text = ""
        }
        dis?.apply {
            // Period types 0 and 2 show a period number taken from week, with 1 used when week is
            // 0 or below: week 3 shows 3, week 0 shows 1. Any other type clears the label.
            if (periodic_type == 0 || periodic_type == 2) {
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text =
                    "（第${if (week > 0) week else 1}周期）"
            } else {
                requireView().findViewById<TextView>(R.id.tv_periodic_date_info).text = ""
            }
        }
    }

    /**
     * Registers every listener and observer once per view; the observers use viewLifecycleOwner so
     * they stop with the view.
     */
    private fun bindObservers() {
        sharedViewModel?.selectedDate?.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                // Calendar selections arrive with dots as separators and are stored with dashes.
                // The date is only recorded here; the next loadRecord or check request picks it
                // up.
                val calendarDate = it.replace(".", "-")
                currentDate = calendarDate
            }
        }
        salesManPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImgListBean
            // Status -1 marks the placeholder added by filterImgList, so tapping it starts the
            // permission and photo flow; real photos with a URL open the preview.
            if (item.status == -1) {
                requestPermissions()
            } else if (item.img_url != null) {
                val bigPicDialog = ShopDisplayBigPicDialog()
                val args = Bundle()
                args.putString("icon_url", item.img_url)
                // The address is city, area and address joined with no separator, each null part
                // becoming empty.
                args.putString(
                    "address",
                    "${item.city ?: ""}${item.area ?: ""}${item.address ?: ""}"
                )
                args.putString("create_date", item.create_time)
                args.putInt("state", item.status)
                args.putString("show_even_tip_info", item.ai_cause)
                bigPicDialog.arguments = args
                bigPicDialog.show(childFragmentManager, "bigPic")
            }
        }
        // Same preview as the salesperson list, but with no placeholder branch, since
        // filterImgList never extends the visit list.
        visitAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImgListBean
            if (item.img_url != null) {
                val bigPicDialog = ShopDisplayBigPicDialog()
                val args = Bundle()
                args.putString("icon_url", item.img_url)
                args.putString(
                    "address",
                    "${item.city ?: ""}${item.area ?: ""}${item.address ?: ""}"
                )
                args.putString("create_date", item.create_time)
                args.putInt("state", item.status)
                args.putString("show_even_tip_info", item.ai_cause)
                bigPicDialog.arguments = args
                bigPicDialog.show(childFragmentManager, "bigPic")
            }
        }
        // Sends the check request for currentDate; the loading view opened here is closed by the
        // shopDateResult observer.
        requireView().findViewById<TextView>(R.id.tv_check_bt).onClick {
            loading?.show()
            model.queryShopDate(shopId, disId, currentDate)
        }
        requireView().findViewById<TextView>(R.id.tv_shop_name).onClick {}
        shopPic.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_eye_tip -> {
                        val displayDialog = ShopDisplayDialog()
                        val args = Bundle()
                        args.putParcelableArrayList("shopList", shopList)
                        displayDialog.arguments = args
                        displayDialog.show(childFragmentManager, "display")
                    }
                }
            }

        })

        // Code "1" means the check went through, so the record is reloaded to show the new state;
        // any message is toasted whatever the code.
        model.shopDateResult.observe(viewLifecycleOwner) {
            loading?.dismiss()
            if (it == null) return@observe
            if (it.code == "1") {
                loadRecord(currentDate)
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }
        // Maps the derived state to the buttons: 1 shows tv_check_bt, 10 shows the gray one, 0
        // hides both. Other values leave both as they were.
        checkStateLiveData.observe(viewLifecycleOwner) {
            if (it == 1) {
                requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.VISIBLE
            } else if (it == 0) {
                requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
            } else if (it == 10) {
                requireView().findViewById<TextView>(R.id.tv_check_gray_bt).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_check_bt).visibility = View.GONE
            }
        }
        // -1 hides the badge, and 0 to 3 each pick a background; any other value shows the badge
        // with whatever background it had before.
        statusLiveData.observe(viewLifecycleOwner) {
            if (it != -1) {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.tv_display_state).visibility = View.GONE
            }
            when (it) {
                0 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.drawable.bg_shop_display_deleted)
                1 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.drawable.bg_shop_display_untake)
                2 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.drawable.bg_shop_display_timeout)
                3 -> requireView().findViewById<ImageView>(R.id.tv_display_state)
                    .setBackgroundResource(R.drawable.bg_shop_display_ended)
            }
        }
        // When the response carries an uploaded image, its preview opens at once. Code "1" then
        // reloads the record so the new photo appears in the list, and code "0" toasts the
        // message. This observer closes the loading view that uploadPicture showed.
        model.uploadResult.observe(viewLifecycleOwner) {
            loading?.dismiss()
            if (it == null) return@observe
            it.data?.apply {
                if (img_url != null) {
                    val bigPicDialog = ShopDisplayBigPicDialog()
                    val args = Bundle()
                    args.putString("icon_url", img_url)
                    args.putString("address", address)
                    args.putString("create_date", create_time)
                    args.putInt("state", status)
                    args.putString("show_even_tip_info", ai_cause)
                    bigPicDialog.arguments = args
                    bigPicDialog.show(childFragmentManager, "bigPic")
                }
            }
            if (it.code == "1") {
                loadRecord(currentDate)
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }
        // Fills the whole screen from one record. A null response, data or dis stops early, which
        // leaves the previous content on screen but still closes the loading view.
        model.displayResult.observe(viewLifecycleOwner) {
            loading?.dismiss()
            if (it == null) return@observe
            val data = it.data ?: return@observe
            val dis = data.dis ?: return@observe
            statusLiveData.value = (dis.status)
            // The check buttons are only updated for status 0 or below: is_apply 1 gives state 1,
            // and is_apply 0 gives 10 when apply_status is 1 and 0 otherwise. For a positive
            // status the buttons keep their previous visibility.
            if (dis.status <= 0) {
                when (dis.is_apply) {
                    1 -> checkStateLiveData.value = (1)
                    0 -> {
                        if (dis.apply_status == 1) {
                            checkStateLiveData.value = (10)
                        } else {
                            checkStateLiveData.value = (0)
                        }
                    }
                }
            }
            // The add button lives in the activity's header bar rather than this fragment's view,
            // so it is looked up through activity and may be absent.
            val flAdd = activity?.findViewById<HeaderBar>(R.id.headBar)
                ?.findViewById<FrameLayout>(R.id.ll_add)
            if (dis.shop_act_status == 3) {
                flAdd?.visibility = View.GONE
            } else {
                flAdd?.visibility = View.VISIBLE
            }
            salesManPicAdapter.setActStatus(dis.shop_act_status)
            requireView().findViewById<ImageView>(R.id.iv_img_tip).visibility =
                if (dis.periodic_type != 1) View.VISIBLE else View.GONE
            // Falls back to type_name when dis_name is null or empty, and to an empty string if
            // both are missing.
            requireView().findViewById<TextView>(R.id.tv_title_name).text =
                if (dis.dis_name.isNullOrEmpty()) (dis.type_name
                    ?: "") else dis.dis_name
            // The tip block is rebuilt from the period fields each time a record loads.
            TextFormatter.showDisplayTips(
                DisRequestInfo(
                    dis.periodic_type, dis.periodic, dis.date_num, dis.need_num,
                    dis.periodic_date, dis.periodic_times, dis.period_list
                ),
                requireView().findViewById(R.id.LL_tip_view),
                requireContext()
            )
            requireView().findViewById<TextView>(R.id.tip1).text =
                "${dis.type_name ?: ""}："
            requireView().findViewById<TextView>(R.id.tip2).text = "${dis.label ?: ""}"
            // Must run before filterImgList and the tv_tip1 rule below, since both read the
            // isToday value it sets.
            bindRecord(currentDate, dis)
            // shopList is cleared and refilled so it mirrors the adapter; a null goods_list keeps
            // the previous items in both.
            val goodsList = dis.goods_list
            if (goodsList != null) {
                shopPic.setList(goodsList)
                shopList.clear()
                shopList.addAll(goodsList)
            }
            val picture = data.picture
            if (picture != null) {
                ImageLoader.loadImage(
                    requireContext(),
                    picture,
                    requireView().findViewById(R.id.iv_shop_pic),
                    4
                )
            }
            requireView().findViewById<TextView>(R.id.tv_shop_name).text =
                data.name.toString()
            requireView().findViewById<TextView>(R.id.tv_shop_address).text =
                data.address.toString()
            // filterImgList may append the placeholder to dis.img_list itself before the list
            // reaches the adapter.
            dis.img_list?.let { imgList ->
                salesManPicAdapter.setList(filterImgList(dis.shop_act_status, imgList))
            }
            // tv_tip1 shows when shop_act_status is not 3 and the record is today's; otherwise it
            // shows only if img_list has items. For example, status 3 with two photos shows it,
            // and status 3 with none hides it.
            if (dis.shop_act_status != 3 && isToday) {
                requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
            } else if (dis.img_list.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_tip1).visibility = View.VISIBLE
            }
            visitAdapter.setActStatus(3)
            // The visit group hides when co_img_list is null or empty, and the adapter is not
            // updated in that case.
            if (dis.co_img_list.isNullOrEmpty()) {
                requireView().findViewById<Group>(R.id.group_visit_info).visibility =
                    View.GONE
            } else {
                requireView().findViewById<Group>(R.id.group_visit_info).visibility =
                    View.VISIBLE
                visitAdapter.setList(dis.co_img_list)
            }
        }
    }

    // Appends a placeholder item (status -1) that starts taking a photo when tapped
    private fun filterImgList(
        currentProState: Int,
        imgList: ArrayList<ImgListBean>?
    ): List<ImgListBean> {
        // The list is changed in place, so the caller's img_list gains the placeholder too. No
        // placeholder is added when the status is 3 or the record is not today's.
        if (imgList != null) {
            if (currentProState != 3) {
                // Sizes 1 to 4 get a placeholder only when the last photo's status is not 1. For
                // example, three photos ending in status 0 become four items, three ending in
                // status 1 stay at three, and five or more never get one.
                when (imgList.size) {
                    0 -> {
                        if (isToday) imgList.add(ImgListBean("", "", -1, -1))
                    }
                    1, 2, 3, 4 -> {
                        if (imgList[imgList.size - 1].status != 1) {
                            if (isToday) imgList.add(ImgListBean("", "", -1, -1))
                        }
                    }
                }
            }
            return imgList
        }
        // A null list gives an empty list, which clears the adapter.
        return emptyList()
    }

    private fun loadRecord(recordTime: String) {
        // When offline, the request is skipped with a toast and currentDate is left unchanged.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.no_network_prompt)
            return
        }
        // Stores the date as currentDate, shows it with dots in place of dashes and asks the model
        // for that record; the displayResult observer closes the loading view.
        loading?.show()
        dateToStr(Date())
        currentDate = recordTime
        requireView().findViewById<TextView>(R.id.tv_photo_date).text =
            recordTime.replace("-", ".")
        model.loadDisplayByDate(shopId, disId, recordTime)

    }

    /**
     * A new LocationHelper is created for each upload. A cached coordinate is used directly;
     * without one the helper is asked for a location and the upload waits for its callback.
     */
    private fun uploadPicture(picFile: File) {
        loading?.show()
        locationHelper = LocationHelper(requireContext(), childFragmentManager)
        val lng = LocationHelper.getCachedLatLng()
        if (lng == null) {
            locationHelper?.requestLocation {
                // Reading through ?. on a missing location gives null, and toString of null is the
                // text "null", so comparing against that string detects a failed location.
                val lat = locationHelper?.getLocation()?.latitude.toString()
                val lon = locationHelper?.getLocation()?.longitude.toString()
                if (lat != "null" && lon != "null") {
                    model.uploadShopImg(shopId.toString(), disId.toString(), shopDate, lat, lon, picFile)
                } else {
                    // On failure the loading view is closed here, since no upload result will
                    // arrive to close it.
                    ToastUtils.showLong("定位失败，请重新尝试")
                    loading?.dismiss()
                }
            }

        } else {
            model.uploadShopImg(
                shopId.toString(),
                disId.toString(),
                shopDate,
                lng.latitude.toString(),
                lng.longitude.toString(),
                picFile
            )
        }
    }

    private var currentDate = ""
    private var recordTime = ""

    /**
     * Reloads the date that currentDate holds, which is today unless the arguments or the calendar
     * changed it.
     */
    override fun loadData() {
        loadRecord(currentDate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(requireActivity(), R.id.headBar)
        // NewInstanceFactory with this fragment as owner gives a model scoped to this fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Today is the default date; readArguments below can override it.
        currentDate = dateToStr(Date())
        // The adapters must exist before initViews attaches them and bindObservers sets their
        // listeners, or the lateinit reads throw.
        shopPic = ItemShopPicAdapter()
        salesManPicAdapter = ItemPhotoPicAdapter()
        visitAdapter = ItemPhotoPicAdapter()
        readArguments()
        initViews()
        bindObservers()
    }

    /**
     * Binds one photo cell per ImgListBean by status. -1 shows the take-photo icon with no label,
     * 0 shows the thumbnail with the illegal label in gray, and 1 shows the thumbnail with the
     * legal label in white. Other statuses leave the cell as it was bound before.
     */
    private class ItemPhotoPicAdapter :
        BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.item_shop_display_pic) {

        private var actStatus: Int = 1
        fun setActStatus(actStatus: Int) {
            this.actStatus = actStatus
        }

        override fun convert(holder: BaseViewHolder, item: ImgListBean) {
            when (item.status) {
                -1 -> {
                    ImageLoader.load(
                        context,
                        R.drawable.icon_take_photo,
                        holder.getView<ImageView>(R.id.iv_goods_icon)
                    )
                    holder.setGone(R.id.tv_photo_state, true)
                }
                0 -> {
                    item.thumb_url?.let {
                        ImageLoader.load(
                            context,
                            it,
                            holder.getView<ImageView>(R.id.iv_goods_icon),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_photo_state, false)
                        .setText(
                            R.id.tv_photo_state,
                            StringUtils.getString(R.string.shop_img_illegal)
                        )
                        .setTextColorRes(
                            R.id.tv_photo_state,
                            R.color.color_8F9399
                        )
                }
                1 -> {
                    item.thumb_url?.let {
                        ImageLoader.load(
                            context,
                            it,
                            holder.getView<ImageView>(R.id.iv_goods_icon),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_photo_state, false)
                        .setText(R.id.tv_photo_state, StringUtils.getString(R.string.shop_img_legal))
                        .setTextColorRes(
                            R.id.tv_photo_state,
                            R.color.white
                        )
                }
            }
        }

        /**
         * Used for partial refreshes. It matches the full bind except that for -1 the take-photo
         * icon is set as the background of iv_goods_icon instead of being loaded into it.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: ImgListBean,
            payloads: List<Any>
        ) {
            when (item.status) {
                -1 -> {
                    holder.setBackgroundResource(
                        R.id.iv_goods_icon,
                        R.drawable.icon_take_photo
                    )
                        .setGone(R.id.tv_photo_state, true)
                }
                0 -> {
                    item.thumb_url?.let {
                        ImageLoader.load(
                            context,
                            it,
                            holder.getView<ImageView>(R.id.iv_goods_icon),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_photo_state, false)
                        .setText(
                            R.id.tv_photo_state,
                            StringUtils.getString(R.string.shop_img_illegal)
                        )
                        .setTextColorRes(
                            R.id.tv_photo_state,
                            R.color.color_8F9399
                        )
                }
                1 -> {
                    item.thumb_url?.let {
                        ImageLoader.load(
                            context,
                            it,
                            holder.getView<ImageView>(R.id.iv_goods_icon),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_photo_state, false)
                        .setText(R.id.tv_photo_state, StringUtils.getString(R.string.shop_img_legal))
                        .setTextColorRes(
                            R.id.tv_photo_state,
                            R.color.white
                        )
                }
            }
        }

        init {
            // Registers the child views whose clicks reach setOnItemChildClickListener; without
            // this the item listeners in bindObservers would not fire.
            addChildClickViewIds(R.id.tv_eye_tip, 2131297775)
        }

    }

    /**
     * Sets up view content that does not depend on a loaded record.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_tip1).text = "店铺拍照"

        // The header add button opens the log screen for the same shop_id and dis_id.
        activity?.findViewById<HeaderBar>(R.id.headBar)?.findViewById<FrameLayout>(R.id.ll_add)
            ?.onClick {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", disId)
                }
                findNavController().navigate(
                    R.id.action_shop_display_detail_to_shop_display_log,
                    bundle
                )
            }
        // All three lists scroll horizontally.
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
        // Called with null before any record loads; displayResult calls it again with the record's
        // period data.
        TextFormatter.showDisplayTips(null, requireView().findViewById(R.id.LL_tip_view), requireContext())
    }

}
