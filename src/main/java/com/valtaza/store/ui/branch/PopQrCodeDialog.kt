/*
 * Shows a shop's QR code and profile card in a dialog and lets the user save that card to the
 * photo album. onViewCreated creates the ShopViewModel, reads the shop id from the arguments,
 * sends two requests in setupViews, and then binds their results in observeViewModel. The
 * modifyResult response fills the QR image, and the uidResult response fills the name, avatar, IDs
 * and address. Saving runs in order: a storage permission request, then a confirm dialog, then a
 * PNG snapshot of cons_save_layout.
 */
package com.valtaza.store.ui.branch

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.store.R
import com.valtaza.store.api.bean.FaceToFaceResp
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.shop.ShopViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.network.loadImage
import click.click
import permission.PermissionManager
import permission.Permission
import callback.PermissionCallback
import kotlin.LazyThreadSafetyMode

class PopQrCodeDialog : DialogFragment() {
    /**
     * Zero means no id was passed in, which makes setupViews fall back to the cached shop id.
     */
    private var shopId = 0
    /**
     * Assigned in onViewCreated before any observer or request uses it, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var modelOffline: ShopViewModel
    private val meViewModel by viewModels<MeViewModule>()

    /**
     * The unsynchronized lazy is read only from setupViews on the main thread.
     */
    private val defaultShopId: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.Default.getShopId() }
    private var qrCodeUrl = ""

    companion object {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window

        val view = inflater.inflate(R.layout.shop_qr_code_pop, container, false)
        // Color 0 is fully transparent, so only the inflated layout's own background shows. If the
        // window is still null, the safe call skips this step.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this dialog's ViewModelStore, and NewInstanceFactory needs
        // ShopViewModel to have a no-argument constructor.
        modelOffline = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)
        // This must run before setupViews, because the requests are keyed on shopId.
        readArguments()
        setupViews()
        observeViewModel()
    }

    private fun readArguments() {
        arguments?.let {
            // A missing key also yields 0, which leads to the cache fallback.
            shopId = it.getInt("kpi_shop_id", 0)
        }
    }

    private fun showShopInfo(bean: ShopInfoBean) {
        val member = bean.member
        // Only the first member is shown. A null or empty list leaves the name and avatar views as
        // the layout defines them.
        if (!member.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_code_name).text =
                member[0].nick_name
            if (member[0].avatar_url.isNullOrEmpty()) {
                ToastUtils.showShort("获取头像失败")
            } else {
                context?.loadImage(
                    member[0].avatar_url ?: "",
                    requireView().findViewById(R.id.img_shop_code_avatar)
                )
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_code_id).text =
            "店铺ID：${bean.id}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_code_shop_name_title).text =
            "门店名称：${bean.shop_name}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_code_address).text =
            "门店地址：${bean.address}"
        // A nonzero alias_id shows the paper code ID as text. The paper code image stays hidden in
        // both branches.
        if (bean.alias_id != 0) {
            requireView().findViewById<AppCompatImageView>(R.id.img_paper_code_images).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_paper_id).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_paper_id).text =
                "纸质码ID：${bean.alias_id}"
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.img_paper_code_images).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_paper_id).visibility =
                View.GONE

        }
    }

    private fun observeViewModel() {
        modelOffline.modifyResult?.observe(this) {
            // A null result is dropped silently here, whereas uidResult shows a toast for null.
            if (it == null) return@observe
            // Codes other than "0" and "1" are ignored.
            when (it.code) {
                "0" -> {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }

                }
                "1" -> {
                    // data is serialized and parsed again to turn its untyped form into a
                    // FaceToFaceResp.
                    val faceToFaceResp =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), FaceToFaceResp::class.java)
                    // A missing qr is stored as an empty string, while Glide is still given the
                    // raw null.
                    qrCodeUrl = faceToFaceResp.qr ?: ""
                    // Glide.with(this) ties the load to this fragment's lifecycle, so the load
                    // stops when the dialog is destroyed.
                    Glide.with(this)
                        .load(faceToFaceResp.qr)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.img_shop_code_qr))
                }
            }
        }

        modelOffline.uidResult.observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.my_code_data_none))
                return@observe
            }
            // Only code "1" updates the views. Any other non-null code is ignored.
            when (it.code) {
                "1" -> {
                    val shopInfoBean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopInfoBean::class.java)
                    showShopInfo(shopInfoBean)
                }
            }
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    private fun setupViews() {
        requireView().findViewById<AppCompatImageView>(R.id.img_shop_code_qr).click {
            requestSavePermission()
        }
        // These two requests are keyed on shopId from the arguments, or on the cached shop id,
        // read once on first access, when no shopId was passed.
        val requestShopId = if (shopId != 0) shopId else defaultShopId
        // If no argument was passed and the cache returns null, no request is sent and the views
        // keep their layout contents. For example, a shopId of 42 sends modifyShop("42", "0") and
        // loadBindUid(42).
        if (requestShopId != null) {
            modelOffline.modifyShop(requestShopId.toString(), "0")
            modelOffline.loadBindUid(requestShopId)
        }
    }

    private fun requestSavePermission() {
        // A denial only shows a toast. A grant opens the confirmation dialog, so nothing is
        // written without both steps.
        PermissionManager.getInstance().requestPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionCallback {
                override fun permissionDenied(permission: Permission) {
                    ToastUtils.showLong("请打开存储权限！！")
                }

                override fun permissionGranted(permission: Permission) {
                    showSaveConfirmDialog()
                }
            })
    }

    private fun showSaveConfirmDialog() {
        val title = StringUtils.getString(R.string.kind_tips)
        val confirmDialog = CustomizeDialog(
            title,
            "确定保存到相册？",
            "取消",
            false,
            "确定"
        )
        confirmDialog.setDeleteListener {
            confirmDialog.dismiss()
        }
        // The confirm dialog is dismissed first, and then cons_save_layout is rendered to a bitmap
        // as it is currently drawn, including the loaded QR image and texts. save2Album returns
        // null on failure, and in that case no message is shown.
        confirmDialog.setConfirmListener {
            confirmDialog.dismiss()
            val viewConversionBitmap: Bitmap =
                ImageUtils.view2Bitmap(requireView().findViewById<ConstraintLayout>(R.id.cons_save_layout))
            val fileUri = ImageUtils.save2Album(viewConversionBitmap, Bitmap.CompressFormat.PNG)
            if (fileUri != null) {
                ToastUtils.showLong("保存成功")
            }
        }
        // The confirm dialog is shown through parentFragmentManager, so it appears alongside this
        // dialog rather than inside its child manager.
        confirmDialog.show(parentFragmentManager, "save_order")
    }

}
