/*
 * Lays out store cells inside the given vertical LinearLayoutCompat as a grid of rows, chunkSize
 * cells per row. Public methods change the private items list, keep it padded with EmptyCell and
 * sorted by sort value through padAndSort, and then, unless a refresh flag says otherwise, call
 * renderItems. renderItems throws away every view, builds new rows from scratch, and saves the
 * current sort order through AppCache. Each cell is a ShadowLayout holding a RelativeLayout with
 * an icon, text lines and a Compose-drawn badge (RazorSEdgeTextView), whose text and shimmer come
 * from a StateFlow. loadCachedItems rebuilds placeholder cells from that saved order.
 */
package com.valtaza.store.ui.dynamic

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.ui.cell.CellModel
import app.ui.cell.CellModel.AccumulatedRevenue
import app.ui.cell.CellModel.AvailableCoupons
import app.ui.cell.CellModel.BoxCodeRedemptionVoucher
import app.ui.cell.CellModel.EmptyCell
import app.ui.cell.CellModel.ExchangeForRedEnvelopes
import app.ui.cell.CellModel.SortOrder
import app.ui.cell.CellModel.WarhorseSwap
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.lihang.ShadowLayout
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import click.clicked
import app.feature.formatValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.PI
import kotlin.math.tan
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

class StoreManagerLoadingViews(private val rootView: LinearLayoutCompat) {


    /**
     * Number of cells per row. It is used both to pad items in padAndSort and to split them in
     * renderItems, so the two always agree. With 2, a list of five cells is padded to six and
     * rendered as three rows.
     */
    private var chunkSize: Int = 2
    /**
     * Read each time a cell is clicked, not when the cell is built. A listener set after a render
     * still takes effect, and clicks before any listener is set do nothing.
     */
    private var onItemClick: ((CellModel) -> Unit)? = null
    /**
     * The list behind every render and the cache. After padAndSort its size is a multiple of
     * chunkSize and it is in ascending sort.value order. updateItem* methods replace entries in
     * place without re-sorting.
     */
    private val items = mutableListOf<CellModel>()

    /**
     * Immutable state for one badge. Every change goes through copy, so each update emits a new
     * value that the composition collects. When text is empty the background turns transparent,
     * but the margins and padding still take up space.
     */
    data class RazorSEdgeModel(
        val text: String = "",
        val textStyle: TextStyle = TextStyle(
            color = AppColors.edgeTextColor(),
            fontSize = TextSizeTokens.sp10,
            fontWeight = FontWeight.Normal,
        ),
        val shape: Shape = RoundedCornerShape(
            DpTokens.dp9, DpTokens.dp9, DpTokens.dp9
        ),
        val backgroundColor: Color = AppColors.edgeBackgroundColor(),
        val paddingValues: PaddingValues = PaddingValues(
            horizontal = DpTokens.dp3,
            vertical = DpTokens.dp2
        ),
        val marginsPaddingValues: PaddingValues = PaddingValues(
            start = DpTokens.dp5, bottom = DpTokens.dp10,
        ),
        val isAnimator: Boolean = false,
    )

    /**
     * 圆角 Rect 边线
     */
    class RazorSEdgeTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        // Private mutable source. setText and setAnimator change it with update, which applies the
        // change atomically on the current value, so two calls in a row keep both fields.
        private val mutableState = MutableStateFlow(RazorSEdgeModel())
        // Read-only view of the state. The ComposeView collects it, so each setText or setAnimator
        // triggers a recomposition.
        val state: StateFlow<RazorSEdgeModel> = mutableState.asStateFlow()

        // The badge is a FrameLayout with a single ComposeView child. This lets it be added to
        // classic View hierarchies such as the text row in createItemView.
        init {
            addView(ComposeView(context).apply {
                // Disposes the composition when the view is detached from the window.
                // renderItems removes views on every render and does not reattach them.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnDetachedFromWindow
                )
                setContent {
                    // collectAsState starts from the current value, so text set before the view is
                    // attached shows on the first frame.
                    val state by this@RazorSEdgeTextView.state.collectAsState()
                    // Order matters. The outer margin padding comes first, then the clip and
                    // background fill the rounded shape, and the inner padding is applied last,
                    // inside the filled area.
                    val modifier = Modifier
                        .padding(state.marginsPaddingValues)
                        .clip(state.shape)
                        .background(if (state.text.isEmpty()) Color.Transparent else state.backgroundColor)

                    // Picks between two Text branches. Switching isAnimator false drops the
                    // infinite transition from the composition, which stops the shimmer.
                    if (state.isAnimator) {
                        val infiniteTransition = rememberInfiniteTransition()
                        // Progress runs 0 to 1 over 2000 ms after a 1000 ms delay. With
                        // RepeatMode.Restart it jumps back to 0 each cycle, so the band always
                        // sweeps in the same direction.
                        val progress by infiniteTransition.animateFloat(
                            initialValue = 0f,
                            targetValue = 1f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(
                                    durationMillis = 2000,
                                    delayMillis = 1000,
                                    easing = LinearEasing,
                                ),
                                repeatMode = RepeatMode.Restart,
                            ),
                        )
                        Text(
                            text = state.text,
                            modifier = modifier
                                .drawWithContent {
                                    // The text and background are drawn first, and the shimmer
                                    // rect is then added on top of them.
                                    drawContent()
                                    val skewAngle = 20f
                                    // Slope of a 20-degree skew, about 0.364. It sets how far the
                                    // band leans downward across its width.
                                    val slope = tan(skewAngle * PI / 180.0).toFloat()
                                    // The band is one tenth of the badge width. For a badge 100 by
                                    // 20 px that is 10 px, with a vertical extension of about 3.64
                                    // px.
                                    val shimmerWidth = size.width / 10
                                    val shimmerBottomExtend = slope * shimmerWidth
                                    // The ranges add the band size so the band starts fully off
                                    // the top-left edge and ends fully past the bottom-right. At
                                    // progress 0, startX is -10 and startY is about -3.64; at
                                    // progress 1 they are 100 and 20.
                                    val verticalRange = size.height + shimmerBottomExtend
                                    val horizontalRange = size.width + shimmerWidth
                                    val startX = progress * horizontalRange - shimmerWidth
                                    val startY = progress * verticalRange - shimmerBottomExtend
                                    // The rect covers the whole badge, but the gradient is
                                    // transparent at both ends, so only the narrow diagonal band
                                    // adds light. BlendMode.Plus adds its 70% white to the pixels
                                    // already drawn instead of covering them.
                                    drawRect(
                                        blendMode = BlendMode.Plus,
                                        brush = Brush.linearGradient(
                                            colors = listOf(
                                                Color.Transparent,
                                                Color.White.copy(alpha = 0.7f),
                                                Color.Transparent,
                                            ),
                                            start = Offset(startX, startY),
                                            end = Offset(
                                                startX + shimmerWidth,
                                                startY + shimmerBottomExtend
                                            )
                                        )
                                    )
                                }
                                .padding(state.paddingValues),
                            style = state.textStyle,
                        )
                    } else {
                        // Static variant with the same modifier chain, minus the drawWithContent
                        // shimmer.
                        Text(
                            text = state.text,
                            modifier = modifier.padding(state.paddingValues),
                            style = state.textStyle,
                        )
                    }
                }
            })
        }


        // Returns this so calls can be chained, as createEdgeTextView does with setAnimator.
        fun setText(text: String): RazorSEdgeTextView {
            mutableState.update { it.copy(text = text) }
            return this
        }

        fun setAnimator(animator: Boolean): RazorSEdgeTextView {
            mutableState.update { it.copy(isAnimator = animator) }
            return this
        }

    }


    /**
     * 添加或替换数据
     */
    fun addOrReplaceItem(item: CellModel) {
        // Matches by sort.value, so a cell of the same sort slot replaces the existing one
        // instead of adding a duplicate.
        val index = items.indexOfFirst { it.sort.value == item.sort.value }
        // A cell with the same sort slot is swapped in place. Padding and sorting are then redone
        // before rendering.
        if (index != -1) {//替换
            items[index] = item
            padAndSort()
            this.renderItems(this.items)
            return
        }

        // Otherwise the new cell first takes the place of a padding cell, so the list does not
        // grow. For example, [A, Empty] plus B becomes [A, B] with no extra row. Only when there
        // is no EmptyCell is the cell appended and padding added.
        val emptyIndex = items.indexOfFirst { it is EmptyCell }
        if (emptyIndex == -1) {//- 添加
            items.add(item)
        } else {
            items[emptyIndex] = item//- 替换 EmptyCell 到 index
        }
        padAndSort()
        this.renderItems(this.items)
    }


    /**
     * Pads the list with EmptyCell up to a multiple of chunkSize, then sorts by sort.value.
     * With chunkSize 2, three items become four. The padding cells sort by their own sort value,
     * not necessarily last.
     */
    private fun padAndSort() {
        // For example, a total of 5 with chunkSize 2 gives remainder 1, so one EmptyCell is added
        // to make 6. A total that already divides evenly, including 0, is left as it is.
        val total = items.size
        val remainder = total % chunkSize
        if (remainder != 0) {
            val padding = chunkSize - remainder
            repeat(padding) {
                items.add(EmptyCell)
            }
        }
        // Sorting is skipped for zero or one entry. sortWith sorts the list in place, so the rows
        // follow ascending sort.value.
        if (items.size > 1) {
            items.sortWith(ItemSortComparator())
        }
    }

    /**
     * 设置 spacer
     */
    private fun createSpacer(visibility: Int = View.VISIBLE): ShadowLayout {
        // Serves both as the visible card frame for a cell and as an invisible placeholder. With
        // width 0 and weight 1, every child of a row gets an equal share of the width.
        return ShadowLayout(rootView.context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
            // renderItems passes INVISIBLE for EmptyCell. Unlike GONE, INVISIBLE keeps the
            // weighted space, so a lone real cell still takes only its own share of the row.
            setVisibility(visibility)
            setCornerRadius(SizeUtils.dp2px(5f))
            setShadowLimit(5)
            setShadowHidden(false)
        }
    }

    /**
     * 每一行
     */
    private fun createRow(): LinearLayoutCompat {
        // One horizontal row per chunk. SHOW_DIVIDER_MIDDLE draws the gradient divider only
        // between children, never before the first or after the last.
        return LinearLayoutCompat(rootView.context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayoutCompat.HORIZONTAL
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_gradient_65_vertical_shape)
        }

    }

    /**
     * 添加子项
     */
    private fun createItemView(item: CellModel): View {
        // A RelativeLayout is used so the optional sub-icon can sit at the top-right corner, above
        // the main horizontal content.
        val itemView = RelativeLayout(rootView.context).also {
            //- 设置 layout 属性
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            //- 添加 leftLayout
            it.addView(LinearLayoutCompat(it.rootView.context).also { leftLayout ->
                //- 设置 leftLayout 的属性
                leftLayout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                // The minimum height keeps rows the same height when a cell has short or empty
                // text.
                leftLayout.minimumHeight = SizeUtils.dp2px(45f)
                leftLayout.setPadding(
                    SizeUtils.dp2px(10f),
                    SizeUtils.dp2px(4f),
                    SizeUtils.dp2px(4f),
                    SizeUtils.dp2px(4f),
                )
                leftLayout.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                leftLayout.orientation = LinearLayoutCompat.HORIZONTAL
                leftLayout.gravity = Gravity.CENTER_VERTICAL

                //- 添加 leftView
                leftLayout.addView(AppCompatImageView(leftLayout.context).also { leftView ->
                    //- 设置 leftView 的属性
                    leftView.layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                    // The main icon is a drawable resource taken directly from the cell model.
                    leftView.setImageResource(item.icon)
                })


                //- 添加 dividerView
                leftLayout.addView(View(leftLayout.context).also { dividerView ->
                    //- 设置 dividerView 的属性
                    dividerView.layoutParams = LinearLayoutCompat.LayoutParams(
                        SizeUtils.dp2px(1f), LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        params.rightMargin = SizeUtils.dp2px(5f)
                        params.leftMargin = SizeUtils.dp2px(5f)
                    }
                    // A 1 px wide vertical separator with 5 px of margin on each side, between the
                    // icon and the text block.
                    dividerView.setBackgroundResource(R.drawable.shape_brightness_short_bottom)
                })

                //- 添加 textLayout
                leftLayout.addView(LinearLayoutCompat(leftLayout.context).also { textLayout ->
                    //- 设置 textLayout 的属性
                    textLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                    // The text block is vertical: first the value line with prefix, text and
                    // badge, then the title line below it.
                    textLayout.orientation = LinearLayoutCompat.VERTICAL

                    //-  添加 highLayoutTextLayout{}
                    textLayout.addView(LinearLayoutCompat(textLayout.context).also { highLayoutTextLayout ->
                        //- 设置 highLayoutTextLayout 的属性
                        highLayoutTextLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                        highLayoutTextLayout.orientation = LinearLayoutCompat.HORIZONTAL
                        //- 添加 highLayoutTextView
                        if (item.prefix.isNotEmpty()) {
                            // The prefix view is created only for a non-empty prefix, so cells
                            // without one have no leading empty view.
                            highLayoutTextLayout.addView(AppCompatTextView(highLayoutTextLayout.context).also { highLayoutTextView ->
                                highLayoutTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).also { params ->
                                    params.gravity = Gravity.BOTTOM
                                }

                                highLayoutTextView.text = item.prefix
                                // Sizes are given in DIP rather than SP, so they do not follow the
                                // system font-scale setting.
                                highLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,item.prefixFontSize)
                                // isFakeBoldText on the next line makes the glyphs bold
                                // synthetically, whatever font is in use.
                                highLayoutTextView.setTextColor(item.prefixColor)
                                //- 字体加粗
                                highLayoutTextView.paint.isFakeBoldText = item.prefixBold
                            })
                        }
                        //- 添加 highLayoutTextView
                        highLayoutTextLayout.addView(AppCompatTextView(highLayoutTextLayout.context).also { highLayoutTextView ->
                            highLayoutTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).also { params ->
                                params.gravity = Gravity.BOTTOM
                            }

                            // The main value text has its size, colour and boldness taken from the
                            // model, like the prefix.
                            highLayoutTextView.text = item.text
                            highLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,item.textFontSize)
                            highLayoutTextView.setTextColor(item.textColor)
                            //- 字体加粗
                            highLayoutTextView.paint.isFakeBoldText = item.textBold
                        })


                        //- 角标数值
                        highLayoutTextLayout.addView(
                            createEdgeTextView(item.subscript, item.isSubscriptAnimation)
                        )
                    })

                    //- 添加 lowLayoutTextLayout{}
                    textLayout.addView(LinearLayoutCompat(textLayout.context).also { lowLayoutTextLayout ->
                        //- 设置 lowLayoutTextLayout 的属性
                        lowLayoutTextLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                        lowLayoutTextLayout.orientation = LinearLayoutCompat.HORIZONTAL

                        // The two title texts are aligned to the bottom of their shared line.
                        lowLayoutTextLayout.gravity = Gravity.BOTTOM
                        //- 添加 lowLayoutTextView
                        lowLayoutTextLayout.addView(AppCompatTextView(lowLayoutTextLayout.context).also { lowLayoutTextView ->
                            //- 设置 lowLayoutTextView 的属性
                            lowLayoutTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            // The title uses a fixed 11 dip size and the same colour as its
                            // suffix, unlike the model-driven value line above.
                            lowLayoutTextView.setText(item.title)
                            lowLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                            lowLayoutTextView.setTextColor(
                                ColorUtils.getColor(R.color.color_fdd9a8)
                            )
                        })
                        //- 添加 lowLayoutTextView
                        lowLayoutTextLayout.addView(AppCompatTextView(lowLayoutTextLayout.context).also { lowLayoutTextView ->
                            //- 设置 lowLayoutTextView 的属性
                            lowLayoutTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            // The suffix is smaller, at 9 dip, and directly follows the title on
                            // the same line.
                            lowLayoutTextView.text = item.titleSuffix
                            lowLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                            lowLayoutTextView.setTextColor(
                                ColorUtils.getColor(R.color.color_fdd9a8)
                            )
                        })
                    })

                })
            })


            // Only AvailableCoupons cells with a non-null subIcon get the corner overlay. Every
            // other cell type skips it.
            if (item is AvailableCoupons && item.subIcon != null) {
                //- 添加 sub-icon
                it.addView(AppCompatImageView(it.context).also { subIcon ->
                    subIcon.layoutParams = RelativeLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    }
                    // The sub-icon animation starts when the view is built. Because each render
                    // builds new views, the animation restarts on every render.
                    subIcon.setImageResource(item.subIcon!!)
                    val animation = AnimationUtils.loadAnimation(subIcon.context, item.animation!!)
                    subIcon.startAnimation(animation)
                })
            }
        }

        return itemView
    }

    /**
     * 角标数值
     */
    private fun createEdgeTextView(text: String, isAnimator: Boolean): View {
        // Uses the root view's context, so the badge shares the theme of the grid.
        val context = rootView.context
        val view = RazorSEdgeTextView(context)
        view.setText(text)
        view.setAnimator(isAnimator)
        return view
    }

    /**
     * 获取缓存
     */
    fun loadCachedItems(): List<CellModel> {
        // The cache is a comma-separated list of sort.value values written by saveCache.
        val cachedOrder = AppCache.getMeCacheForStoreManager()
        LogUtils.d("getCache: temp -> $cachedOrder")
        if (cachedOrder.isEmpty()) {
            return emptyList()
        }
        // Each comma-separated entry is parsed with toInt, and a non-numeric entry makes it throw
        // NumberFormatException. For example, "1,3" gives [1, 3].
        val orderList = cachedOrder.split(",").map { it.toInt() }.toIntArray()
        // Each known slot becomes a placeholder cell with a zero value. Any value not listed here,
        // padding slots included, becomes EmptyCell. The result is only returned: items is left
        // unchanged and nothing is rendered.
        return orderList.map {
            when (it) {
                SortOrder.SortNone.value -> AccumulatedRevenue(formatValue("0"))
                SortOrder.SortSecond.value -> AvailableCoupons("0")
                SortOrder.SortThird.value -> ExchangeForRedEnvelopes("0")
                SortOrder.SortFourth.value -> WarhorseSwap("0")
                SortOrder.SortSixth.value -> BoxCodeRedemptionVoucher("0")
                else -> EmptyCell
            }
        }
    }

    /**
     * 删除子项
     */
    public fun removeItem(item: SortOrder) {
        // An empty list returns early without rendering, so the current views stay as they are.
        if (items.isEmpty()) {
            return
        }
        //- 执行删除操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // removeIf needs API 24 (N). Below that, the iterator loop does the same removal by
            // hand.
            items.removeIf { it.sort.value == item.value }
        } else {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().sort.value == item.value) {
                    iterator.remove()
                }
            }
        }
        // Old padding is removed before padding again, so it is sized for the new count. For
        // example, [A, B, C, Empty] minus B becomes [A, C], with no padding needed.
        items.removeAll { it is EmptyCell }
        padAndSort()
        this.renderItems(this.items)
    }

    /**
     * 更新指定子项的数值
     */
    fun updateItemValue(itemSort: SortOrder, value: String) {
        // Here items are matched with sort equality on the SortOrder itself, while
        // addOrReplaceItem and removeItem compare sort.value.
        if (items.isEmpty()) {
            return
        }
        //- 找到指定的item
        val index = items.indexOfFirst { it.sort == itemSort }
        //- 执行刷新操作
        if (index != -1) {
            // copy replaces only value and keeps every other field. Other cell types fall to else
            // and stay unchanged, but the list is still rendered again.
            when (val item = items[index]) {
                is AccumulatedRevenue -> {
                    items[index] = item.copy(value = value)
                }

                is AvailableCoupons -> {//- 可用优惠券
                    items[index] = item.copy(value = value)
                }

                is ExchangeForRedEnvelopes -> {
                    items[index] = item.copy(value = value)
                }

                is WarhorseSwap -> {
                    items[index] = item.copy(value = value)
                }
                else -> {}
            }
            // No padAndSort here, because replacing an entry in place changes neither the count
            // nor the sort slots.
            this.renderItems(this.items)
        }
    }

    /**
     * 更新指定子项的数值和角标
     */
    fun updateItemSubscript(itemSort: SortOrder, value: String, subscriptValue: String, isRefreshNow: Boolean = false) {
        if (items.isEmpty()) {
            return
        }
        //- 找到指定的item
        val index = items.indexOfFirst { it.sort == itemSort }
        //- 执行刷新操作
        if (index != -1) {
            // AvailableCoupons gets only the new value in this branch. The other three listed
            // types also take the subscript.
            when (val item = items[index]) {
                is AccumulatedRevenue -> {
                    items[index] = item.copy(value = value, subscriptValue = subscriptValue)
                }

                is AvailableCoupons -> {//- 可用优惠券
                    items[index] = item.copy(value = value)
                }

                is ExchangeForRedEnvelopes -> {
                    items[index] = item.copy(value = value, subscriptValue = subscriptValue)
                }

                is WarhorseSwap -> {
                    items[index] = item.copy(value = value, subscriptValue = subscriptValue)
                }
                else -> {}
            }
            // When isRefreshNow is false, the change stays in items and shows on the next render.
            // Several updates can then share one refresh.
            if (isRefreshNow) {
                this.renderItems(this.items)
            }
        }
    }


    /**当前支持更新可用优惠券
     * 更新指定子项的子项角标icon
     */
    fun updateItemSubIcon(itemSort: SortOrder, value: String, @DrawableRes subIcon: Int?, isRefreshNow: Boolean) {
        if (items.isEmpty()) {
            return
        }
        //- 找到指定的item
        val index = items.indexOfFirst { it.sort == itemSort }
        //- 执行刷新操作
        if (index != -1) {
            // Only AvailableCoupons cells can have their sub-icon changed. A null subIcon leads
            // createItemView to skip the corner overlay.
            val currentItem = items[index]
            run {
                when (val item = currentItem) {
                    is AvailableCoupons -> {//- 可用优惠券
                        items[index] = item.copy(value = value, subIconValue = subIcon)
                        // Renders only on request, like updateItemSubscript. For any other type
                        // nothing changes and nothing is rendered.
                        if (isRefreshNow) {
                            this.renderItems(this.items)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 渲染列表调用
     */
    private fun renderItems(data: List<CellModel>) {
        // Every render starts from an empty root. Old cells are detached, which disposes their
        // badge compositions, so nothing from a previous render is reused.
        rootView.removeAllViews()
        // chunked splits the list into groups of chunkSize. Because padAndSort has run, every
        // group is full, except after a direct setItems with an empty list, which never reaches
        // here.
        data.chunked(chunkSize).forEach { chunk ->
            val row = createRow()//- 创建新的一行
            chunk.forEachIndexed { _, item ->
                if (item is EmptyCell) {
                    row.addView(createSpacer(View.INVISIBLE))
                    return@forEachIndexed
                }
                // The click handler captures this exact item instance. After an updateItem* call
                // without a refresh, a click still receives the old copy until the next render.
                val itemContainer = createSpacer()
                itemContainer.addView(createItemView(item))
                //- 添加点击事件
                itemContainer.clicked { this@StoreManagerLoadingViews.onItemClick?.invoke(item) }
                row.addView(itemContainer)
            }
            rootView.addView(row)
        }
        // The cache is written after the views are built, so it always matches what is on screen,
        // EmptyCell slots included.
        saveCache(data)
    }

    private fun saveCache(data: List<CellModel>) {
        // An empty list leaves the previously saved order in place. For example, sorts 0, 2 and 3
        // are saved as "0,2,3".
        if (data.isNotEmpty()) {
            AppCache.setMeCacheForStoreManager(
                data.map { it.sort.value }.joinToString(",")
            )
        }
    }

    /**
     * 设置点击回调
     */
    fun setOnItemClickListener(call: (CellModel) -> Unit) {
        // Only one listener is kept, and a new call replaces the previous one.
        onItemClick = call
    }


    /**
     * 设置新的数据列表
     */
    fun setItems(list: List<CellModel>) {
        // The list is replaced rather than merged. If the new list is empty, the method returns
        // before rendering, so the old views stay on screen and the cache is not rewritten.
        items.clear()
        items.addAll(list)
        if (items.isEmpty()) {
            return
        }
        padAndSort()
        this.renderItems(this.items)
    }
}
