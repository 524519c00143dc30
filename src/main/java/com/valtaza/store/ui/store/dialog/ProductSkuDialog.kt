/*
 * A bottom-anchored dialog for choosing a product variant and a quantity, which hands the chosen
 * SkuAttribute to a confirm callback. setData stores the option groups, rule list, default
 * selection and product summary, and initView binds them into SkuSelectScrollView once the view
 * exists. The scroll view reports back through onAttrSelected and onAttrUnselected, which disable
 * confirm and clear selectedRule, and through onRuleSelected, which finds the matching sku and
 * applies its price, icon, minimum and step. Quantity changes and keyboard hiding feed into the
 * total price and the minimum check. All views are read through a cache that onDestroyView
 * empties.
 */
package com.valtaza.store.ui.store.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.OrderPurList
import com.valtaza.store.ui.store.bean.SkuAttribute
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import com.valtaza.store.view.AdditionSubtractionInputView
import com.valtaza.store.view.sku.SkuSelectScrollView
import app.network.ImageLoader
import java.math.BigDecimal
import sku.SkuOption
import app.feature.formatDecimal
import click.setThrottledClick

class ProductSkuDialog : DialogFragment(), SkuSelectScrollView.OnSkuSelectListener,
    KeyboardUtils.OnSoftInputChangedListener, AdditionSubtractionInputView.NumberChangeListener {

    // 缓存已获取的View
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Checks the cache first and falls back to findViewById on the fragment root. Only non-null
     * results are stored, so a lookup made before onCreateView returns gives null and is tried
     * again on the next call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }

    var skuGroups: List<SkuOption>? = null
    private var ruleList: List<String?>? = null
    /**
     * Holds the rule string reported by the scroll view. It is compared with each sku's attr_i and
     * split on ":" when confirming.
     */
    private var selectedRule: String? = null
    private var skuOptionsReset: SkuOptionsReset? = null
    private var defSelectStr: String? = null
    private var selectedSku: SkuAttribute? = null
    private var skuProList: List<OrderPurList>? = null

    /**
     * Multiplies the sku's price string by the quantity in BigDecimal. For example, price "2.50"
     * and number 4 give 10.00, which is formatted into total_price_. Nothing changes when the sku
     * or the text view is null. So while no sku is selected, quantity changes leave the total as
     * it was.
     */
    fun updateTotalPrice(sku: SkuAttribute? = selectedSku, number: Int = 1) {
        sku?.let {
            var totalPrice = BigDecimal("0")
            getCachedView(R.id.skuTotalPrice)?.let { it as AppCompatTextView }?.let { view ->
                val price = BigDecimal(it.price)
                totalPrice = price.multiply(BigDecimal.valueOf(number.toLong()))
                view.text = StringUtils.getString(
                    R.string.total_price_, formatDecimal(totalPrice.toString())
                )
            }
        }
    }

    // 确认回调
    private var onConfirmCallback: ((SkuAttribute) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it. getCachedView can find children only after
        // this returns and getView() is set.
        return inflater.inflate(R.layout.dialog_product_sku, container, false)
    }

    /**
     * The listener is removed through the cache before the cache is cleared. Clearing it keeps a
     * recreated view from getting references to the destroyed hierarchy.
     */
    override fun onDestroyView() {
        // 移除监听器
        getCachedView(R.id.skuNumber)?.let { it as AdditionSubtractionInputView }?.removeListener(this)
        viewCache.clear()
        super.onDestroyView()
    }

    /**
     * The window is sized here because the dialog window exists by onStart. The attribute height
     * of MATCH_PARENT is then overridden by setLayout, so the sheet ends up full width, content
     * height and anchored to the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes?.apply {
                width = ScreenUtils.getScreenWidth()
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
            // 设置动画样式
            setWindowAnimations(R.style.DialogBottomAnimation)

            // The transparent window background lets the layout's own background and corners show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)

            val resWidth = WindowManager.LayoutParams.MATCH_PARENT
            val resHeight = WindowManager.LayoutParams.WRAP_CONTENT
            setLayout(resWidth, resHeight)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Shows product-level data first, the icon and the min–max price range, before any variant is
     * chosen. Then it binds the groups with defSelectStr so the default selection is passed on,
     * and wires the confirm button and the quantity control.
     */
    fun initView(view: View) {
        // 初始化显示
        skuOptionsReset?.let {
            getCachedView(R.id.skuIcon)?.let { it as AppCompatImageView }?.let { view2 ->
                context?.let { ctx ->
                    ImageLoader.load(
                        ctx, it.icon, view2, 5
                    )
                }
            }
            getCachedView(R.id.skuPrice)?.let { it as AppCompatTextView }.apply {
                this?.text =
                    StringUtils.getString(R.string.sku_price_, it.min, it.max)
            }
        }
        // 规格选择回调
        getCachedView(R.id.skuSelectScrollView)?.let { it as SkuSelectScrollView }
            ?.setOnSkuSelectListener(this)
        // 绑定数据 - 确保传入默认选中参数
        skuGroups?.let {
            (getCachedView(R.id.skuSelectScrollView))?.let { view -> view as SkuSelectScrollView }
                ?.bindData(it, ruleList, defSelectStr) ?: run {
                LogUtils.d("initView skuScrollView is NULL")
            }
        } ?: run {
            LogUtils.d("initView: mList is NULL")
        }

        // 确认按钮
        getCachedView(R.id.skuOrderConfirm)?.let { it as AppCompatTextView }.apply {
            this?.setThrottledClick {
                LogUtils.d("initView: 规则字符串:$selectedRule")
                // Confirm does nothing until onRuleSelected has set selectedSku. The name, gid (0
                // when absent) and quantity are written into that sku_list entry itself, so each
                // confirm overwrites the same object.
                selectedSku?.apply {
                    goods_name = skuOptionsReset?.goods_name
                    gid = skuOptionsReset?.gid ?: 0
                    select_num =
                        (getCachedView(R.id.skuNumber) as AdditionSubtractionInputView).getNumber()
                    selectedSku?.apply {
                        try {
                            this.item_all_price = (price.toDouble() * select_num.toFloat()).toString()
                        } catch (e: NumberFormatException) {
                            // 处理价格格式异常
                            e.printStackTrace()
                        }
                    }
                    // 拼接属性名称
                    skuOptionsReset?.let { goods ->
                        selectedRule?.let { ruleStr ->
                            val resultName = StringBuilder()
                            // The rule is one index per attribute group, in group order. For
                            // example, "1:0" takes name_arr[1] of attr_list[0] and name_arr[0] of
                            // attr_list[1], joined with a single space.
                            val ruleIds = ruleStr.split(":")
                            ruleIds.forEachIndexed { index, ruleId ->
                                val typeName = goods.attr_list[index].name_arr[ruleId.toInt()]
                                resultName.append(typeName)
                                if (index != ruleIds.lastIndex) resultName.append(" ")
                            }
                            joinFullAttributeName = resultName.toString()
                        }
                    }

                    LogUtils.d("initView: $selectedSku")
                    onConfirmCallback?.invoke(this)
                }
            }
        }

        // 加减号回调
        getCachedView(R.id.skuNumber)?.let { it as AdditionSubtractionInputView }.apply {
            // The listener added here is removed in onDestroyView.
            this?.titleText = StringUtils.getString(R.string.quantity)
            this?.addListener(this@ProductSkuDialog)
        }
    }

    /**
     * Reached when every group has a value chosen. The first sku_list entry whose attr_i equals
     * the rule becomes selectedSku. If no entry matches, the earlier selectedSku stays in place.
     */
    override fun onRuleSelected(rule: String?) {
        LogUtils.d("onFinishSelect: 完成选择=$rule")
        // 更新状态
        (getCachedView(R.id.skuOrderConfirm))?.let { it as AppCompatTextView }?.isEnabled = true
        selectedRule = rule

        // 更新 UI
        skuOptionsReset?.let { sku ->
            for (attribute in sku.sku_list) {
                if (attribute.attr_i == selectedRule) {
                    selectedSku = attribute
                    break
                }
            }
            selectedSku?.apply {
                context?.let {
                    ImageLoader.load(it, this.icon, getCachedView(R.id.skuIcon) as AppCompatImageView, 5)
                }
                getCachedView(R.id.skuPrice)?.let { it as AppCompatTextView }?.text =
                    StringUtils.getString(R.string.sku_price, this.price)
                // The quantity control takes the sku's moq as its minimum and add_num as its step.
                // A current number below the minimum is raised, so 1 with moq 10 becomes 10 before
                // the total is recomputed.
                getCachedView(R.id.skuNumber)?.let { it as AdditionSubtractionInputView }?.apply {
                    val title = StringUtils.getString(R.string.quantity)
                    titleText = title
                    val num = getNumber()
                    minValue = moq
                    interval = add_num
                    val less = StringUtils.getString(R.string.input_moq_error, moq)
                    setLessTips(less)
                    if (num < moq) setNumber(moq)
                }
                // 更新总额
                updateTotalPrice(this, (getCachedView(R.id.skuNumber))?.let { it as AdditionSubtractionInputView }!!.getNumber())

            }
        }

    }

    /**
     * Picking a value in a group that does not complete a rule yet disables confirm and clears the
     * rule. selectedSku and the shown sku price stay as they were.
     */
    override fun onAttrSelected(
        parentsPosition: Int, position: Int, text: String?
    ) {
        LogUtils.d("onSelect: $parentsPosition, $position, $text")
        (getCachedView(R.id.skuOrderConfirm))?.let { it as AppCompatTextView }?.isEnabled = false
        selectedRule = null
        getCachedView(R.id.skuNumber)?.let { it as AdditionSubtractionInputView }?.apply {
            val title = StringUtils.getString(R.string.quantity)
            titleText = title
        }
    }

    /**
     * Deselecting also disables confirm and clears the rule. It restores the product icon and the
     * min–max price range from skuOptionsReset.
     */
    override fun onAttrUnselected(
        parentsPosition: Int, position: Int, text: String?
    ) {
        LogUtils.d("onUnSelect: $parentsPosition , $position, $text")
        (getCachedView(R.id.skuOrderConfirm))?.let { it as AppCompatTextView }?.isEnabled = false
        selectedRule = null
        getCachedView(R.id.skuNumber)?.let { it as AdditionSubtractionInputView }?.apply {
            val title = StringUtils.getString(R.string.quantity)
            titleText = title
        }

        // 更新显示
        skuOptionsReset?.let {
            getCachedView(R.id.skuPrice)?.let { it as AppCompatTextView }?.text =
                StringUtils.getString(R.string.sku_price_, it.min, it.max)
        }
        // 重置为默认SKU信息
        skuOptionsReset?.let {
            getCachedView(R.id.skuIcon)?.let { it as AppCompatImageView }?.let { view ->
                context?.let { ctx ->
                    ImageLoader.load(ctx, it.icon, view, 5)
                }
            }
            getCachedView(R.id.skuPrice)?.let { it as AppCompatTextView }.apply {
                this?.text =
                    StringUtils.getString(R.string.sku_price_, it.min, it.max)
            }
        }

    }

    /**
     * Only the number is passed, so the total uses the current selectedSku.
     */
    override fun onNumberChanged(view: View, number: Int) {
       updateTotalPrice(number = number)
    }

    /**
     * May be called before the dialog is shown. In that case the scroll view lookup returns null
     * and only the stored fields take effect, to be bound later by initView.
     */
    fun setData(
        reset: SkuOptionsReset?, skuGroups: List<SkuOption>?, ruleList: List<String?>?,
        defSelectStr: String? = null, skuProList: List<OrderPurList>? = null
    ) {
        LogUtils.d("setData: $skuGroups")
        this.skuGroups = skuGroups
        this.ruleList = ruleList
        this.skuOptionsReset = reset
        this.defSelectStr = defSelectStr
        this.skuProList = skuProList
        LogUtils.d("setData: defSelectStr = $defSelectStr")
        getCachedView(R.id.skuSelectScrollView)?.let { it as SkuSelectScrollView }?.bindData(
            skuGroups, ruleList, this.defSelectStr
        )
    }

    // 设置确认回调的方法
    fun setOnConfirmCallback(block: (SkuAttribute) -> Unit) {
        // The callback receives the mutated selectedSku from the confirm handler.
        onConfirmCallback = block
    }

    override fun onSoftInputChanged(height: Int) {
        LogUtils.d("onSoftInputChanged: $height")
        // A height of zero or less is taken as the keyboard being hidden. With a sku selected, an
        // empty entry or one below moq is reset to moq with a toast, so a typed 3 with moq 5
        // becomes 5.
        if (height <= 0) {
            selectedSku?.apply {
                if (TextUtils.isEmpty((getCachedView(R.id.skuNumber) as AdditionSubtractionInputView).editText) ||
                    this.moq > (getCachedView(R.id.skuNumber) as AdditionSubtractionInputView).editText.toInt()
                ) {
                    (getCachedView(R.id.skuNumber) as AdditionSubtractionInputView)
                        .setNumber(moq)
                    ToastUtils.showShort(StringUtils.getString(R.string.input_moq_error, moq))
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            // Unregistering in onPause pairs with registering in onResume, so keyboard changes are
            // heard only while the dialog is in the foreground.
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Registration is on the host activity's window, not the dialog's own window.
            KeyboardUtils.registerSoftInputChangedListener(
                it, this
            )
        }
    }


}
