/*
 * Lets the user fill in, check and submit a shop's details: name, contact, address with
 * coordinates, and a sign image that is uploaded before submission. onViewCreated creates
 * fragment-scoped view models, wires clicks and text watchers in initViews, registers every
 * LiveData observer in loadShopInfo, and only after that requests the existing shop when the "new"
 * argument is not true. Results come back only through those observers: shop data fills the form,
 * an upload result stores logoUrl, and a create result navigates back or shows a rank dialog.
 * logoUrl, latitude, longitude, selectedPosition and shopNote carry state from one step to a later
 * observer. Every change to submitEnabled makes its observer re-run isFormValid to restyle the
 * submit button.
 */
package com.valtaza.store.ui.shop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import click.ViewClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.comment.view.AutoRightEditText
import com.valtaza.comment.view.HeaderBar
import com.valtaza.comment.view.ModifyClerkNoteDialog
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.CreateShopRequest
import com.valtaza.store.api.bean.CreateShopResp
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.ui.adapter.ClerkListAdapter
import com.valtaza.store.ui.dialog.SelectPhotoDialog
import com.valtaza.store.ui.dialog.ShopRankInfoDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.DateUtils
import app.feature.SchedulerProvider
import app.feature.TextFormatter
import app.feature.compressSync
import app.feature.findNavHostController
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ThrottledChildClickListener
import app.map.MapAddressEvent as LocationEvent
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale
import storage.SpUtils

/**
 * 门店管理页
 */
class ShopManagerFragment : BaseExtendFragment() {
    /**
     * Handles the upload, create and note calls. ViewModelProvider(this, …) scopes it to this
     * fragment, so it is not shared with the activity.
     */
    private var shopViewModel: ShopViewModel? = null
    private var meViewModule: MeViewModule? = null
    /**
     * Server address of the sign image. It comes from the loaded shop's signs_url or from an
     * upload result's data. submitShop refuses to send without it, and isFormValid needs it to
     * enable the button.
     */
    private var logoUrl: String? = null
    private lateinit var clerkAdapter: ClerkListAdapter
    /**
     * Index of the clerk row whose child view was last clicked. The noteResult observer writes
     * shopNote into that row, so it must still point at the same row when the result arrives.
     */
    private var selectedPosition = 0
    private val maxWidth = 768
    private val maxHeight = 1024
    /**
     * The observer ignores the posted value, so posting true or false only forces isFormValid to
     * run again. Text watchers post false and an upload result posts true.
     */
    private var submitEnabled = SingleLiveEvent<Boolean>()
    /**
     * Note text last sent through submitNote. It is kept until noteResult confirms success and is
     * then copied into the adapter row.
     */
    private var shopNote = ""
    /**
     * Read from SpUtils under "phone" and passed to the change-phone screen as "user_mobile".
     */
    private var phone = ""
    /**
     * Latitude and longitude are kept as strings and stay empty until shop info or a map event
     * fills them. They go into CreateShopRequest unchanged, so a shop with no chosen location
     * submits empty strings.
     */
    var latitude = ""
    var longitude = ""
    override fun getLayoutId() = R.layout.fragment_shop_manager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shopViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopViewModel::class.java]
        meViewModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        clerkAdapter = ClerkListAdapter()
        initHeaderBar()
        initViews()
        loadShopInfo()
        // A missing or false "new" argument means an existing shop is loaded: the spinner is
        // shown, the request is sent, and the clerk list is hidden until a response with data
        // makes it visible. When "new" is true nothing is requested and the form starts empty.
        if (arguments?.getBoolean("new") != true) {
            loading?.show()
            meViewModule?.loadShopInfo()
            requireView().findViewById<LinearLayout>(R.id.LL_clerk_list).visibility = View.GONE // 不显示店员
        }
    }

    // 启动相册的 Launcher
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The Uri comes from the ACTION_PICK result. A cancelled result or a null Uri does
                // nothing.
                result.data?.data?.let { uri: Uri ->
                    // 立即显示原图（快速反馈）
                    cacheAndUploadImage(uri)
                }
            }
        }

    /**
     * Copies the picked image into the cache on the IO dispatcher, compresses the copy, then on
     * the main thread previews the original Uri and uploads the compressed file. It falls back to
     * the raw copy when compression returns null. The outer try only covers launching the
     * coroutine; errors inside it go to the CoroutineExceptionHandler, which prints the stack
     * trace.
     */
    private fun cacheAndUploadImage(uri: Uri?) {
        if (uri != null) {
            // The placeholder hint is swapped for the preview view before the copy starts, so the
            // image area changes right after picking.
            requireView().findViewById<TextView>(R.id.tv_pic_hint).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_upload).visibility = View.VISIBLE
            try {
                lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    // 将 Uri 的数据复制到应用的缓存文件中
                    val inputStream: InputStream? = requireContext().contentResolver.openInputStream(uri)
                    // Every pick writes the same file name, so each new image overwrites the
                    // previous cached copy.
                    val tempFile = File(requireContext().cacheDir, "upload.jpg")
                    // The copy runs only when a stream was opened. The nested use blocks close
                    // both streams even if copyTo throws.
                    inputStream?.use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }

                    // A null result makes the upload below fall back to tempFile.
                    val compressed = tempFile.compressSync()

                    // 在主线程显示图片+上传
                    withContext(Dispatchers.Main) {
                        try {
                            // The preview loads the Uri, not the uploaded file. Memory and disk
                            // caching are skipped, so the ImageView is decoded fresh on each pick.
                            // The upload result arrives later through uploadResult.
                            Glide.with(requireContext())
                                .load(uri)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(requireView().findViewById<ImageView>(R.id.iv_upload))
                            // 此处才真正上传
                            shopViewModel?.uploadFile(compressed ?: tempFile)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called for location events from the map page. Setting the address TextView fires its
     * TextWatcher, which re-evaluates the submit button.
     */
    private fun fillShopLocation(event: LocationEvent) {
        this.latitude = event.latitude.toString()
        this.longitude = event.longitude.toString()
        requireView().findViewById<TextView>(R.id.et_shop_address).text = event.address
        requireView().findViewById<AutoRightEditText>(R.id.et_address_detailed).setText(event.detailedAddress)
    }

    /**
     * Requests CAMERA. Only a grant with optType "camera" opens the PictureSelector picker; the
     * other callbacks only log and defer to the superclass.
     */
    private fun checkCameraPermission(optType: String) {
        PermissionBuilder.create().requestCode(1024).permission(Manifest.permission.CAMERA).showSettingDialog(true).rationale(
            PermissionRationale(
                StringUtils.getString(R.string.str_authorization_camera),
                StringUtils.getString(R.string.str_go_setting_camera)
            )
        ).callback(object : PermissionCallback() {
            override fun onPermissionDeniedNoAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                // Returns the superclass decision unchanged; the override only adds a log line.
                return super.onPermissionDeniedNoAsk(requestCode, permissions, firstDismissAsk)
            }

            override fun onPermissionGranted(requestCode: Int) {
                super.onPermissionGranted(requestCode)
                LogUtils.d("devuser", "权限已通过")
                // Any optType other than "camera" is granted without opening anything.
                if (optType == "camera") {
                    // 拍照
                    openImagePicker()
                }
            }

            override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                super.onPermissionDenied(requestCode, permissions)
                LogUtils.d("devuser", "权限被拒绝")
            }

            override fun onSettingDialogShown() {
                super.onSettingDialogShown()
                LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
            }
        }).request()
    }

    /**
     * Requests ACCESS_FINE_LOCATION and opens the map page on grant. The chosen location returns
     * through the LiveDataBus observer registered in loadShopInfo.
     */
    private fun checkLocationPermission() {
        PermissionBuilder.create().requestCode(1024).permission(Manifest.permission.ACCESS_FINE_LOCATION).showSettingDialog(true).rationale(
            PermissionRationale(
                StringUtils.getString(R.string.str_authorization_location),
                StringUtils.getString(R.string.str_go_setting_location)
            )
        ).callback(object : PermissionCallback() {
            override fun onPermissionDeniedNoAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                return super.onPermissionDeniedNoAsk(requestCode, permissions, firstDismissAsk)
            }

            override fun onPermissionGranted(requestCode: Int) {
                super.onPermissionGranted(requestCode)
                LogUtils.d("devuser", "权限已通过")
                navigateToMapPage()
            }

            override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                super.onPermissionDenied(requestCode, permissions)
                LogUtils.d("devuser", "权限被拒绝")
            }

            override fun onSettingDialogShown() {
                super.onSettingDialogShown()
                LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
            }
        }).request()
    }

    private fun openImagePicker() {
        // The picker crops to 3:2 and compresses at quality 60. minimumCompressSize(100) sets a size
        // threshold for compression.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).isEnableCrop(true).isCompress(true).isCamera(true)
            .withAspectRatio(3, 2).compressQuality(60).minimumCompressSize(100).imageEngine(
                SchedulerProvider.instance()
            )
            .forResult(909, object : OnResultCallbackListener<LocalMedia> {
                // Only the first selected item is used. Its compressPath is preferred and path is
                // the fallback. Unlike the ACTION_PICK route, this file is uploaded directly with
                // no copy or extra compression here.
                override fun onResult(result: List<LocalMedia>?) {
                    // 获取选择结果
                    if (!result.isNullOrEmpty()) {
                        // 优先使用压缩后的路径
                        var picturePath = result[0].compressPath
                        if (picturePath.isNullOrEmpty()) {
                            picturePath = result[0].path
                        }
                        val file = File(picturePath)
                        // The size is only used in the log line below.
                        val originSize = file.length()
                        try {
                            requireView().findViewById<TextView>(R.id.tv_pic_hint).visibility = View.INVISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_upload).visibility = View.VISIBLE
                            // 缓存图片并显示
                            Glide.with(requireContext()).load(file).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(requireView().findViewById<ImageView>(R.id.iv_upload))
                            shopViewModel?.uploadFile(file)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        LogUtils.e("pikIma path = $picturePath size = $originSize")
                    } else {
                        // A null or empty selection gets a retry toast, and the preview and
                        // logoUrl are left unchanged.
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }

                // Cancelling leaves the current preview and logoUrl as they were.
                override fun onCancel() {
                    // 取消选择
                }
            }
            )
    }

    private fun navigateToMapPage() {
        findNavHostController(this).navigate(R.id.action_shopManagerFragment_to_mapSelectionFragment)
    }

    private fun initHeaderBar() {
        // The header bar is looked up in the host activity. If the activity or either view is
        // missing, no back handler is set.
        val headView = activity?.findViewById<HeaderBar>(R.id.header_bar)
        headView?.findViewById<FrameLayout>(R.id.fl_header_left)?.let {
            ViewClickUtils.setOnClick(it) {
                findNavHostController(this).navigateUp()
            }
        }
    }

    /**
     * Sends no request itself. It sets the people-count placeholder and registers every observer
     * and listener that later requests report to.
     */
    private fun loadShopInfo() {
        val tvPeopleList = requireView().findViewById<TextView>(R.id.tv_people_list)
        // 初始化店员列表
        tvPeopleList.text = StringUtils.getString(R.string.str_shop_desc_1)
        meViewModule?.shopInfo?.observe(viewLifecycleOwner) { response ->
            loading?.dismiss()
            // Every response first resets the count to 0, so a null response or a response without
            // data shows a zero count.
            tvPeopleList.text = String.format(requireContext().getString(R.string.list_number_display), 0)
            if (response == null) return@observe
            // Any non-empty message is toasted except the one equal to R.string.str_shop_desc_10,
            // which is suppressed.
            if (!response.msg.isNullOrEmpty() && response.msg != StringUtils.getString(R.string.str_shop_desc_10)) {
                ToastUtils.showShort(response.msg)
            }
            // A response without data stops here, so in edit mode the clerk list stays hidden and
            // the form stays empty.
            val data = response.data ?: return@observe
            //店员信息
            requireView().findViewById<LinearLayout>(R.id.LL_clerk_list).visibility = View.VISIBLE

            // 获取店员列表
            data.member?.size?.let { clerkNum ->
                tvPeopleList.text = String.format(requireContext().getString(R.string.list_number_display), clerkNum)
            }
            // Server coordinates replace any earlier values, and null becomes an empty string.
            this.latitude = data.l_latitude ?: ""
            this.longitude = data.l_longitude ?: ""
            // 门店名称
            requireView().findViewById<AutoRightEditText>(R.id.et_shop_name).setText(data.shop_name)
            // 联系人姓名
            requireView().findViewById<AutoRightEditText>(R.id.et_contact).setText(data.contact)
            // 门店地址
            requireView().findViewById<TextView>(R.id.et_shop_address).text =
                StringBuilder().append(data.l_province ?: "").append(data.l_city ?: "").append(data.l_district ?: "")
                    .append(data.l_town ?: "").toString()
            // 绑定手机号
            phone = SpUtils.getString("phone", "")
            requireView().findViewById<TextView>(R.id.et_phone_bind).text = TextFormatter.maskPhone(phone)
            // 详细地址
            requireView().findViewById<AutoRightEditText>(R.id.et_address_detailed).setText(data.address)
            // 门店招牌图片
            Glide.with(this).load(data.signs_url).into(requireView().findViewById<ImageView>(R.id.iv_upload))
            // Keeping the existing sign URL lets a shop that already has a sign submit without
            // uploading again.
            logoUrl = data.signs_url

            // The adapter and layout manager are reassigned on each response.
            val rvClerkList = requireView().findViewById<RecyclerView>(R.id.RV_Clerk_list)
            rvClerkList.adapter = clerkAdapter
            rvClerkList.layoutManager = LinearLayoutManager(requireContext())
            val members = data.member
            // A null or empty member list leaves the adapter's previous contents in place.
            if (!members.isNullOrEmpty()) {
                val userList = ArrayList<MumberList>()
                // 店主排在第一位
                for (index in 0 until members.size) {
                    val item = members[index]
                    if (item.condition == 1) {
                        // 店主信息，添加到开头
                        userList.add(0, item)
                    } else {
                        userList.add(item)
                    }
                }
                clerkAdapter.setList(userList)
            }
            // The preview view is shown even when signs_url is null.
            requireView().findViewById<TextView>(R.id.tv_pic_hint).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_upload).visibility = View.VISIBLE
        }
        // The response data becomes logoUrl even when it is null. Posting to submitEnabled then
        // re-evaluates the button with that value.
        shopViewModel?.uploadResult?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // 更新招牌图片地址
            this.logoUrl = it.data
            submitEnabled.value = true
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }
        shopViewModel?.createResult?.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            // With code "1", string data leads back to the previous screen. Any other data is
            // treated as a creation result: the submit button is disabled, the cached condition is
            // set, and a rank dialog is shown. With code "5", the bind dialog appears instead.
            if (it.code == "1") {// 创建成功
                if (it.data is String) {
                    findNavHostController(this@ShopManagerFragment).navigateUp()
                } else {
                    val btnSubmitInfo = requireView().findViewById<TextView>(R.id.tv_submit_info)
                    btnSubmitInfo.isEnabled = false
                    btnSubmitInfo.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_gray_c)
                    btnSubmitInfo.setTextColor(Color.BLACK)
                    // Marking the user a shopkeeper ("1") here is what the rest of the app reads after a
                    // successful creation.
                    AppCache.accessor.setCondition("1")
                    // The data arrives untyped, so it is serialized back to JSON and parsed into
                    // CreateShopResp to read rank and credits.
                    val gson = GsonUtils.toJson(it.data)
                    val createShopBean = GsonUtils.fromJson(gson, CreateShopResp::class.java)
                    // 提交成功弹窗提示
                    val dialogShopProgress = ShopRankInfoDialog()
                    val bundle = Bundle()
                    bundle.putInt("rank", createShopBean.rank)
                    bundle.putInt("credits", createShopBean.credits)
                    dialogShopProgress.arguments = bundle
                    dialogShopProgress.show(parentFragmentManager, "shop_rank_info")
                }
            } else if (it.code == "5") {// 需要先绑定微信
                val bindWxDialog = BindWXDialog("如需操作，请先绑定微信!")
                // Both buttons of the bind dialog only dismiss it.
                bindWxDialog.setConfirmCallback {
                    bindWxDialog.dismiss()
                }
                bindWxDialog.setCloseCallback {
                    bindWxDialog.dismiss()
                }
                bindWxDialog.show(parentFragmentManager, "bind_wx")
            }
            // Runs for every non-null result whatever its code, so success and code "5" also show
            // the message.
            ToastUtils.showLong(it.msg)
        }
        submitEnabled.observe(viewLifecycleOwner) {
            val btnSubmitInfo = requireView().findViewById<TextView>(R.id.tv_submit_info)
            // Black background and white text mark the enabled state; gray and black text mark the
            // disabled state.
            if (isFormValid()) {
                btnSubmitInfo.isEnabled = true
                btnSubmitInfo.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_black_c)
                btnSubmitInfo.setTextColor(Color.WHITE)
            } else {
                btnSubmitInfo.isEnabled = false
                btnSubmitInfo.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_gray_c)
                btnSubmitInfo.setTextColor(Color.BLACK)
            }
        }
        // 广告相关逻辑
        meViewModule?.hide?.observe(viewLifecycleOwner) {
            // The ad check runs only when initViews sent the request on a new day. A null response
            // shows an error toast, and the dialog opens only for code "1" with data.show == 1.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.str_error_shop_desc_1))
                return@observe
            }
            if (it.code == "1") {
                if (it.data?.show == 1) {// 显示
                    showAdvertisingDialog()
                }
            }
        }
        //备注
        shopViewModel?.noteResult?.observe(viewLifecycleOwner) {
            // On code "1", the row at selectedPosition gets shopNote and is refreshed through
            // setData. The message is toasted for every non-null result.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.str_error_shop_desc_1))
                return@observe
            }
            if (it.code == "1") {
                // 状态更新
                val model = clerkAdapter.data[selectedPosition]
                model.shop_note = shopNote
                clerkAdapter.setData(selectedPosition, model)
            }
            ToastUtils.showLong(it.msg)
        }
        clerkAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            // Any child click records its position, but only rows whose condition is not 1 open
            // the note dialog.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val model = adapter.data[position] as MumberList

                //设置备注
                selectedPosition = position
                if (model.condition != 1) {// 店员不能修改店主备注
                    val dialog = ModifyClerkNoteDialog()
                    dialog.setOnSaveListener { note ->
                        if (note.isEmpty()) {
                            ToastUtils.showShort(StringUtils.getString(R.string.str_error_shop_clerk_desc))
                            return@setOnSaveListener Unit
                        }
                        shopNote = note
                        shopViewModel?.submitNote(model.uid, note)
                    }
                    dialog.show(parentFragmentManager, "modify_note")
                }
            }
        })
        // Location events posted under this key fill the address fields and coordinates. They are
        // observed with the fragment itself as the owner.
        LiveDataBus.observe(this, "address_location_ley", LocationEvent::class.java) {
            LogUtils.d("devuser MapAddressEvent=$it")
            fillShopLocation(it)
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 绑定手机号
        phone = SpUtils.getString("phone", "")
        // The masked number is what isFormValid and submitShop later read from this view, and they
        // only check that it is not empty.
        requireView().findViewById<TextView>(R.id.et_phone_bind).text = TextFormatter.maskPhone(phone)
        // 上传门店招牌图片
        val llShopSign: LinearLayout = requireView().findViewById(R.id.icon_shop_sign_LL)
        ViewClickUtils.setOnClick(llShopSign) {
            // 显示拍照弹窗
            val photoDialog = SelectPhotoDialog()
            // "camera" first asks for the camera permission and then opens PictureSelector.
            // "photo" opens the system picker with no permission request. Any other value does
            // nothing.
            photoDialog.setOnResultSelectedListener { opt ->
                if (opt == "camera") {//照相
                    checkCameraPermission(opt)
                } else if (opt == "photo") {// 相册
                    openPhotoPickerIntent()
                }
            }
            photoDialog.show(parentFragmentManager, "photo")
        }
        // 选择门店地址
        val tvSelectAddress = requireView().findViewById<TextView>(R.id.et_shop_address)
        ViewClickUtils.setOnClick(tvSelectAddress) {
            // 检查定位权限
            checkLocationPermission()
        }

        // 添加文本变化监听器
        requireView().findViewById<AutoRightEditText>(R.id.et_shop_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The four watchers cover name, bound phone, contact and address. Text set in
                // code, such as from loaded shop data, also fires them.
                submitEnabled.value = false
            }
        })
        requireView().findViewById<TextView>(R.id.et_phone_bind).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                submitEnabled.value = false
            }
        })
        requireView().findViewById<AutoRightEditText>(R.id.et_contact).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                submitEnabled.value = false
            }
        })
        tvSelectAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                submitEnabled.value = false
            }
        })
        // 提交门店信息
        val btnSubmitInfo = requireView().findViewById<TextView>(R.id.tv_submit_info)
        ViewClickUtils.setOnClick(btnSubmitInfo) {
            submitShop()
        }
        // 更换手机号
        val changePhoneView = requireView().findViewById<TextView>(R.id.tv_change_phone_num)
        ViewClickUtils.setOnClick(changePhoneView) {
            val bundle = Bundle()
            bundle.putString("user_mobile", phone)
            findNavHostController(this).navigate(R.id.action_shopManagerFragment_to_changePhoneNumFragment, bundle)
        }
        // Ad status is requested only when DateUtils.isNewDay reports a new day for this context.
        if (DateUtils.isNewDay(context)) {
            // 请求广告数据
            meViewModule?.loadIsHide()
        }
    }

    /**
     * Fields are checked in order and the first empty one shows its toast and stops. The address
     * and bound phone only gate submission; the request carries name, contact, detailed address,
     * logo URL and coordinates.
     */
    private fun submitShop() {
        val shopName = requireView().findViewById<AutoRightEditText>(R.id.et_shop_name).text.toString().trim()
        if (shopName.isEmpty()) {
            ToastUtils.showLong("请填写门店名称")
            return
        }
        val contact = requireView().findViewById<AutoRightEditText>(R.id.et_contact).text.toString().trim()
        if (contact.isEmpty()) {
            ToastUtils.showLong("请填写联系人姓名")
            return
        }
        val shopAddress = requireView().findViewById<TextView>(R.id.et_shop_address).text.toString().trim()
        if (shopAddress.isEmpty()) {
            ToastUtils.showLong("请填写门店地址")
            return
        }
        val addressDetailed = requireView().findViewById<AutoRightEditText>(R.id.et_address_detailed).text.toString().trim()
        if (addressDetailed.isEmpty()) {
            ToastUtils.showLong("请填写门店详细地址")
            return
        }
        val phoneBind = requireView().findViewById<TextView>(R.id.et_phone_bind).text.toString().trim()
        if (phoneBind.isEmpty()) {
            ToastUtils.showLong("请填写绑定手机号")
            return
        }
        if (logoUrl.isNullOrEmpty()) {
            ToastUtils.showLong("请选择门店招牌图片")
            return
        }
        // logoUrl was checked just above, so this block runs whenever this point is reached.
        logoUrl?.let { logo ->
            shopViewModel?.createShop(
                CreateShopRequest(shopName, contact, addressDetailed, logo, latitude, longitude)
            )
        }
    }

    // 检查表单是否有效，用于更新提交按钮样式
    private fun isFormValid(): Boolean {
        // Unlike submitShop, these values are not trimmed and the detailed address is not checked.
        // A name made only of spaces enables the button, but submitShop then rejects it.
        val shopName = requireView().findViewById<AutoRightEditText>(R.id.et_shop_name).text.toString()
        val contact = requireView().findViewById<AutoRightEditText>(R.id.et_contact).text.toString()
        val shopAddress = requireView().findViewById<TextView>(R.id.et_shop_address).text.toString()
        val phoneBind = requireView().findViewById<TextView>(R.id.et_phone_bind).text.toString()
        if (shopName.isNotEmpty() && contact.isNotEmpty() && shopAddress.isNotEmpty() && phoneBind.isNotEmpty() && !logoUrl.isNullOrEmpty()) {
            return true
        }
        return false
    }

    private fun showAdvertisingDialog() {
        // Reads the cached AdvertisingBean stored under CacheKeys.advertKey(). Only the first
        // entry's img is used, and a null img means no dialog is shown.
        val advertisingBean = SpUtils.getObject(CacheKeys.advertKey()) as AdvertisingBean?
        if (advertisingBean == null || advertisingBean.A2 == null) return
        if (advertisingBean.A2?.value?.isNotEmpty() == true) {
            // 展示广告弹窗
            val dialogStore = advertisingBean.A2?.value?.get(0)?.img?.let { url ->
                StoreDialog(url)
            }
            dialogStore?.setConfirmCallback {
                // 点击广告跳转
                val bundle = Bundle()
                // Confirming the ad passes the current shop id from AppCache, as a string, to the
                // store detail page.
                bundle.putString("s_id", AppCache.accessor.getShopId().toString())
                findNavHostController(this).navigate(R.id.action_shopManagerFragment_to_storeDetailFragment, bundle)
            }
            // 显示Dialog
            dialogStore?.show(parentFragmentManager, "dialog_store")
        }
    }

    private fun openPhotoPickerIntent() {
        // The picked image comes back through imagePickerLauncher and then goes to
        // cacheAndUploadImage.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imagePickerLauncher.launch(intent)
    }

}
