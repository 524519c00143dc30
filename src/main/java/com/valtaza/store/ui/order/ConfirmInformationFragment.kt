/*
 * Shows a confirmation step where the user picks how many of the available items to exchange. It
 * also shows the shop's name, phone and address before the user moves on to the submission screen.
 * onViewCreated reads the arguments to choose a mode (1, 3 or 4 from position 0, 1 or 2), wires
 * the quantity controls and registers observers on MeViewModule's LiveData. onResume then asks the
 * view model for shop info and the count card, so the screen refreshes on every resume. The
 * quantity lives only in the et_ci_number text and is mirrored into tv_all_num by every path that
 * changes it, capped at availableNum. Confirming either navigates at once or, when a remark was
 * typed, waits for the text check result to navigate with the remark included.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import brand.brandContext
import brand.brandTypeOf
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.network.ImageLoader
import click.setOnSafeClick

class ConfirmInformationFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_confirm_information
    }

    /**
     * Assigned in onViewCreated; onResume uses it, which works because the fragment lifecycle runs
     * onViewCreated before the first onResume.
     */
    lateinit var viewModel: MeViewModule
    /**
     * Upper bound for the quantity: first the "selectNum" argument, then replaced by the unused
     * count for the current mode whenever the count card loads with code "1".
     */
    private var availableNum = 0
    /**
     * Argument "pos": 0, 1 and 2 map to mode 1, 3 and 4, and 1 also switches the product area to
     * the sku image and name.
     */
    private var position = 0
    private var prizeRateType = 0
    private var skuName: String? = null
    private var skuGoodsUrl: String? = null
    /**
     * Stays 1 when there are no arguments or position is outside 0..2. Mode 4 locks the quantity,
     * and modes 3 and 4 share the layout that shows tv_act_ticket_num.
     */
    private var mode = 1
    private var typeId: Int = -1
    private var brandType: Int = 1

    /**
     * Runs on every resume, for example after coming back from storesInformationFragment. A
     * successful count card reply resets the typed quantity to the full available count.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadShopInfo()
        viewModel.loadCountCard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]

        // When no arguments were passed, this whole block is skipped, so position, availableNum
        // and the title text keep their defaults and mode stays 1.
        arguments?.let {
            position = it.getInt("pos", 0)
            availableNum = it.getInt("selectNum", 0)
            typeId = it.getInt("type_id", -1)
            prizeRateType = it.getInt("prizerate_type", 0)  // 获取传递过来的参数
            skuName = it.getString("sku_name")
            skuGoodsUrl = it.getString("sku_goods_url")
            // brandType is the opener's type_brand (1 when absent). It is used later to choose the
            // product image and to fill the brand entry in the navigation bundle.
            brandType = brandContext().brandTypeOf()
            // Example: pos 1 gives mode 3 and the second title text; a pos of 5 matches no branch
            // and leaves mode at 1 and the title unchanged.
            when (position) {
                0 -> {
                    mode = 1
                    requireView().findViewById<TextView>(R.id.tv_ci_available_number_title).text =
                        "\u53ef\u7528\u6362\u8d2d\u5238\u7d2f\u8ba1\uff08\u5f20\uff09\uff1a"
                }

                1 -> {
                    mode = 3
                    requireView().findViewById<TextView>(R.id.tv_ci_available_number_title).text =
                        "\u53ef\u7528\u6298\u6263\u5238\u7d2f\u8ba1\uff08\u5f20\uff09\uff1a"
                }

                2 -> {
                    mode = 4
                    requireView().findViewById<TextView>(R.id.tv_ci_available_number_title).text =
                        "\u53ef\u7528\u6d3b\u52a8\u5238\u7d2f\u8ba1\uff08\u5f20\uff09\uff1a"
                }
            }
        }

        // 返回按钮点击事件，使用 NavController 进行返回
        activity?.findViewById<HeaderBar>(R.id.header_bar)?.findViewById<FrameLayout>(R.id.ll_input_back_root)
            ?.setOnSafeClick {
                findNavController().navigateUp()
            }
        // setupQuantityControls reads mode, so it must run after the arguments are parsed.
        // Observers are registered here so they are in place before onResume starts the loads.
        setupQuantityControls()
        observeViewModels()

        // Example: position 1 gives mode 3, so the title gets the colon, tv_act_ticket_num is
        // shown and LL_act_ticket_view is hidden. Position 0 gives mode 1 and the reverse.
        if (mode == 3 || mode == 4) {
            requireView().findViewById<TextView>(R.id.tv_ci_product_ne_title).text = "\u6362\u8d2d\u6570\u91cf:"
            requireView().findViewById<TextView>(R.id.tv_act_ticket_num).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.LL_act_ticket_view).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_ci_product_ne_title).text = "\u6362\u8d2d\u6570\u91cf"
            requireView().findViewById<TextView>(R.id.tv_act_ticket_num).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.LL_act_ticket_view).visibility =
                View.VISIBLE
        }

        // The default quantity is the whole available count. The count card observer repeats these
        // same four assignments with the value from the server.
        requireView().findViewById<TextView>(R.id.tv_ci_available_number).text =
            availableNum.toString()
        requireView().findViewById<EditText>(R.id.et_ci_number).setText(availableNum.toString())
        // The watcher added in setupQuantityControls already copied this value into tv_all_num
        // when setText ran above, so this line writes the same value again.
        requireView().findViewById<TextView>(R.id.tv_all_num)
            .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
        requireView().findViewById<TextView>(R.id.tv_act_ticket_num).text =
            availableNum.toString()

        updateEditInfoVisibility()
    }

    /**
     * User type "3" hides group_edit_info; any other value shows it.
     */
    private fun updateEditInfoVisibility() {
        if (AppCache.getUserType() == "3") {
            requireView().findViewById<Group>(R.id.group_edit_info).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.group_edit_info).visibility = View.VISIBLE
        }
    }

    private fun setupQuantityControls() {
        // 设置输入框的可编辑性
        val editText = requireView().findViewById<EditText>(R.id.et_ci_number)
        // Typing is disabled in mode 4, and both buttons below return early in that mode. The
        // quantity therefore stays at whatever availableNum last wrote into the field.
        editText.isEnabled = mode != 4


        // 减少按钮点击监听器
        requireView().findViewById<TextView>(R.id.tv_ci_less).setOnSafeClick {
            // 如果是模式4，则从方法一开始就阻止减少
            if (mode == 4) {
                return@setOnSafeClick
            }
            // 设置输入框不可见光标
            requireView().findViewById<EditText>(R.id.et_ci_number).isCursorVisible = false
            // An empty or blank field is treated as a request for the minimum, and is set to "1"
            // on both the minus and plus paths.
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.isNullOrEmpty() || requireView().findViewById<EditText>(
                    R.id.et_ci_number
                ).text.isNullOrBlank()
            ) {
                // 如果输入框为空，设置数量为1
                requireView().findViewById<EditText>(R.id.et_ci_number).setText("1")
                requireView().findViewById<TextView>(R.id.tv_all_num)
                    .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
                return@setOnSafeClick
            }
            // Example: "5" becomes "4", "1" is left alone because 1 is the minimum, and "0" is set
            // to "1". Each setText also triggers the text watcher.
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.toString().toInt() > 0) {
                if (requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                        .toInt() == 1
                ) return@setOnSafeClick
                requireView().findViewById<EditText>(R.id.et_ci_number)
                    .setText((requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                        .toInt() - 1).toString())
                requireView().findViewById<TextView>(R.id.tv_all_num)
                    .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
            } else {
                // 如果数量不大于0，设置数量为1
                requireView().findViewById<EditText>(R.id.et_ci_number).setText("1")
                requireView().findViewById<TextView>(R.id.tv_all_num)
                    .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
            }
        }

        // 增加按钮点击监听器
        requireView().findViewById<TextView>(R.id.tv_ci_plus).setOnSafeClick {
            // 如果是模式4，则从方法一开始就阻止增加
            if (mode == 4) {
                return@setOnSafeClick
            }
            // 设置输入框不可见光标
            requireView().findViewById<EditText>(R.id.et_ci_number).isCursorVisible = false
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.isNullOrEmpty() || requireView().findViewById<EditText>(
                    R.id.et_ci_number
                ).text.isNullOrBlank()
            ) {
                requireView().findViewById<EditText>(R.id.et_ci_number).setText("1")
                requireView().findViewById<TextView>(R.id.tv_all_num)
                    .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
                return@setOnSafeClick
            }
            // The check compares text, not numbers. With availableNum 3, "3" stops here and "2"
            // becomes "3". Any larger value typed by hand has already been cut back by the
            // watcher.
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.toString() == availableNum.toString()) {
                return@setOnSafeClick
            }
            requireView().findViewById<EditText>(R.id.et_ci_number)
                .setText((requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                    .toInt() + 1).toString())
            requireView().findViewById<TextView>(R.id.tv_all_num)
                .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
        }

        // 修改信息按钮
        requireView().findViewById<TextView>(R.id.tv_address_modify_button).setOnSafeClick {
            // 跳转到门店信息路由
            if (AppCache.getUserType() == "1")
                // Only user type "1" can open the shop information screen from here; for other
                // types the click does nothing.
                findNavController().navigate(R.id.storesInformationFragment)
        }


        // 输入框监听文本变化
        editText.addTextChangedListener(object : TextWatcher {
            // Example with availableNum 3: typing "10" sets both views to "3". That setText calls
            // this method again with "3", which is not greater, so it only updates tv_all_num and
            // the loop stops. An empty field shows a subtotal of "0" but stays empty.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        if (s.toString().toInt() > availableNum) {
                            //输入值大于选择值 那么还是等于选择值
                            requireView().findViewById<TextView>(R.id.tv_all_num)
                                .setText(availableNum.toString())
                            requireView().findViewById<EditText>(R.id.et_ci_number)
                                .setText(availableNum.toString())
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_all_num).setText(s.toString())
                        }
                    } else {
                        // 如果输入框为空，设置小计为0
                        requireView().findViewById<TextView>(R.id.tv_all_num).setText("0")
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // 这个方法在文本变化前调用，这里我们不需要做任何操作
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // 这个方法在文本变化时调用，这里我们不需要做任何操作
            }
        })

        //输入框按下时显示光标
        requireView().findViewById<EditText>(R.id.et_ci_number).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 手指按下的时候设置可见
                requireView().findViewById<EditText>(R.id.et_ci_number).isCursorVisible = true
            }
            // Returning false leaves the touch to the EditText's own handling, so focus and cursor
            // placement still work; this listener only turns the cursor back on.
            false
        }

        // 确认按钮点击监听器
        requireView().findViewById<Button>(R.id.button_confirm_ci).setOnSafeClick {
            // The checks run in this order: empty, above availableNum, not above zero, then the
            // remark.
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.isNullOrEmpty() || requireView().findViewById<EditText>(
                    R.id.et_ci_number
                ).text.isNullOrBlank()
            ) {
                promptZeroQuantity()
                return@setOnSafeClick
            }

            // The dialog's message includes availableNum, and both of its buttons only dismiss it,
            // leaving the typed value as it is.
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                    .toInt() > availableNum
            ) {
                //输入的数量大于可用数量
                val infoMessage: String =
                    "\u60a8\u8f93\u5165\u7684\u6362\u8d2d\u6570\u91cf\u5927\u4e8e\u5b9e\u9645\u62e5\u6709\u6570\u91cf\n\uff08\u5b9e\u9645\u62e5\u6709\u6570\u91cf\uff1a$availableNum\uff09"
                CustomizeDialog(
                    "gone",
                    infoMessage,
                    "\u53d6\u6d88",
                    true,
                    StringUtils.getString(R.string.verify)
                ).apply {
                    setDeleteListener {
                        dismiss()
                    }
                    setConfirmListener {
                        dismiss()
                    }
                    show(this@ConfirmInformationFragment.parentFragmentManager, "dialog_remind")
                }
                return@setOnSafeClick
            }

            // 检查输入框的值是否大于0
            if (requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                    .toInt() > 0
            ) {
                // An empty remark skips the server check and navigates at once. A non-empty remark
                // is sent to viewModel.checkText, and navigation then happens in the
                // textCheckResult observer.
                if (requireView().findViewById<EditText>(R.id.et_quantity_remarks_new).text?.toString()
                        .isNullOrEmpty()
                ) {
                    // 传递所有必要的信息，包括兑换数量
                    val bundle = Bundle().apply {
                        // No "quantity_remarks" entry is added on this path because the remark is
                        // empty.
                        putInt("type", mode)
                        putInt("type_id", typeId)
                        putInt(
                            "quantity_unused",
                            requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                                .toInt()
                        )
                        putString(
                            "quantity_address",
                            requireView().findViewById<TextView>(R.id.tv_ci_address_details).text.toString()
                        )
                        putInt("contact_brand", brandType)
                    }
                    // setPopUpTo with inclusive true removes every back stack entry up to and
                    // including Zero_fragment before confirmSubmissionFragment is shown, so going
                    // back does not return to this screen.
                    val navOptions =
                        NavOptions.Builder().setPopUpTo(R.id.Zero_fragment, true).build()
                    findNavController().navigate(R.id.confirmSubmissionFragment, bundle, navOptions)

                } else {
                    viewModel.checkText(requireView().findViewById<EditText>(R.id.et_quantity_remarks_new).text.toString())
                }
            } else {
                promptZeroQuantity()
            }
        }

        // Picks the product area. Position 1 uses the sku picture and name from the arguments, and
        // the image is skipped when no URL was passed.
        if (position == 1) {
            val goodsUrl = skuGoodsUrl
            if (goodsUrl != null) {
                requireContext()?.let {
                    ImageLoader.load(
                        it, goodsUrl, requireView().findViewById<ImageView>(R.id.img_product_ci_images)
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tv_ci_product_name).text = skuName
        } else if (prizeRateType == 105 || brandType == 2) {
            // Reached when position is not 1 and either prizeRateType equals 105 or brandType
            // equals 2. Otherwise the order_img_huangou branch below is used.
            requireView().findViewById<ImageView>(R.id.img_product_ci_images)
                .setBackgroundResource(R.drawable.order_img_libao)
            requireView().findViewById<TextView>(R.id.tv_ci_product_name).text =
                StringUtils.getString(R.string.libao_quan)
        } else {
            requireView().findViewById<ImageView>(R.id.img_product_ci_images)
                .setBackgroundResource(R.drawable.order_img_huangou)
            requireView().findViewById<TextView>(R.id.tv_ci_product_name).text =
                StringUtils.getString(R.string.exchange_coupon)
        }
    }

    // 当输入框值为空或不大于0时，提示用户不能为0
    private fun promptZeroQuantity() {
        showZeroQuantityDialog()
    }

    /**
     * Both buttons only dismiss the dialog. It uses the same "dialog_remind" tag as the other
     * dialogs in this class.
     */
    private fun showZeroQuantityDialog() {
        val dialog = CustomizeDialog(
            StringUtils.getString(R.string.kind_tips),
            "\u6362\u8d2d\u6570\u91cf\u4e0d\u80fd\u4e3a0\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165",
            "",
            true,
            "\u77e5\u9053\u4e86"
        )
        dialog.apply {
            setDeleteListener {
                dismiss()
            }
            setConfirmListener {
                dismiss()
            }
            show(this@ConfirmInformationFragment.parentFragmentManager, "dialog_remind")
        }
    }

    private fun observeViewModels() {
        // A null response shows the failure toast, code "1" fills the shop views and code "0" asks
        // the user to fill in shop info. Any other code is ignored.
        viewModel.shopInfo.observe(viewLifecycleOwner, Observer<ResponWrap<ShopInfoBean>?> {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_failed))
                return@Observer
            }
            when (it.code) {
                "1" -> {
                    val shopData = it.data
                    if (shopData != null) {
                        requireView().findViewById<TextView>(R.id.tv_ci_name)
                            .setText(shopData.shop_name)
                        // The phone shown is the mobile number of the first entry in member.
                        requireView().findViewById<TextView>(R.id.tv_ci_phone)
                            .setText(shopData.member?.get(0)?.mobile)
                        // Null parts become empty strings before joining, so province "A", a null
                        // city and district "C" with the rest null give "AC". The submit bundles
                        // later read this text as quantity_address.
                        requireView().findViewById<TextView>(R.id.tv_ci_address_details)
                            .setText((shopData.l_province ?: "") + (shopData.l_city ?: "") + (shopData.l_district ?: "") + (shopData.l_town ?: "") + (shopData.address ?: ""))
                    }
                }

                "0" -> {
                    val title = StringUtils.getString(R.string.kind_tips)
                    val infoMessage: String =
                        "\u586b\u5199\u5e97\u94fa\u4fe1\u606f\u540e\u53ef\u4f7f\u7528\u6362\u8d2d\u5238"
                    CustomizeDialog(
                        title,
                        infoMessage,
                        "\u653e\u5f03",
                        false,
                        "\u524d\u5f80\u586b\u5199"
                    ).apply {
                        setDeleteListener {
                            dismiss()
                        }
                        setConfirmListener {
                            dismiss()
                            // After the dialog closes, the user is taken to
                            // storesInformationFragment. When they come back, onResume reloads
                            // shop info, so the dialog or the filled views reflect the new state.
                            this@ConfirmInformationFragment.findNavController().navigate(R.id.storesInformationFragment)
                        }
                        show(this@ConfirmInformationFragment.parentFragmentManager, "dialog_remind")
                    }
                }
            }
        })

        // Unlike the other observers, a null count card response is ignored silently, with no
        // toast.
        viewModel.countCard.observe(viewLifecycleOwner, Observer<ResponWrap<CountCardBean>?> { countCardData ->
            if (countCardData == null) {
                return@Observer
            }
            when (countCardData.code) {
                "1" -> {
                    val activeCard = countCardData.data
                    if (activeCard != null) {
                        // The mode selects which unused count applies: act1_unused for mode 1,
                        // act3_unused for mode 3 and act4_unused for mode 4.
                        availableNum = when (mode) {
                            1 -> {
                                activeCard.act1_unused
                            }

                            3 -> {
                                activeCard.act3_unused
                            }

                            4 -> {
                                activeCard.act4_unused
                            }

                            else -> availableNum
                        }
                        requireView().findViewById<TextView>(R.id.tv_ci_available_number).text =
                            availableNum.toString()
                        // This overwrites anything the user typed with the new full count. The
                        // text watcher fires and copies the value into tv_all_num as well.
                        requireView().findViewById<EditText>(R.id.et_ci_number).setText(availableNum.toString())
                        requireView().findViewById<TextView>(R.id.tv_all_num)
                            .setText(requireView().findViewById<EditText>(R.id.et_ci_number).text)
                        requireView().findViewById<TextView>(R.id.tv_act_ticket_num).text =
                            availableNum.toString()
                    }
                }

                "0" -> ToastUtils.showShort(countCardData.msg)
            }
        })

        // Delivers the reply to viewModel.checkText from the confirm button. Code "1" navigates
        // with the remark included, and code "0" shows the server's message.
        viewModel.textCheckResult.observe(viewLifecycleOwner, Observer<ResponWrap<Any>?> {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_failed))
                return@Observer
            }
            when (it.code) {
                "1" -> {
                    // Along with type, type_id, quantity and address, this bundle carries
                    // quantity_remarks, which the direct navigation path leaves out.
                    val bundle = Bundle().apply {
                        putInt("type", mode)
                        putInt("type_id", typeId)
                        putInt(
                            "quantity_unused",
                            requireView().findViewById<EditText>(R.id.et_ci_number).text.toString()
                                .toInt()
                        )
                        putString(
                            "quantity_remarks",
                            requireView().findViewById<EditText>(R.id.et_quantity_remarks_new).text?.toString()
                        )
                        putString(
                            "quantity_address",
                            requireView().findViewById<TextView>(R.id.tv_ci_address_details).text.toString()
                        )
                        putInt("type_brand", brandType)
                    }
                    val navOptions =
                        NavOptions.Builder().setPopUpTo(R.id.Zero_fragment, true).build()
                    findNavController().navigate(R.id.confirmSubmissionFragment, bundle, navOptions)
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })
    }
}
