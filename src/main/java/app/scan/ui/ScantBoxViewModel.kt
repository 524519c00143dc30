/*
 * Screen logic that fills the state with three styled tip paragraphs when the view model is built.
 * fetchTips then asks the repository for user results and stores them in the state, and the state
 * turns them into display rows. A response code other than "1" shows its message as a toast. A
 * stream error is only printed.
 */
package app.scan.ui

import android.annotation.SuppressLint
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import app.feature.showToastShort
import app.theme.AppColors
import app.theme.TextSizeTokens
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.store.api.bean.ExcUserResult
import base.BaseViewModel
import api.StoreRepository

@SuppressLint("CheckResult")
class ScantBoxViewModel(
    state: ScantBoxState
) : BaseViewModel<ScantBoxState>(state) {

    /**
     * The repository is fetched on first access; NONE mode adds no locking, so the first access
     * should happen on one thread.
     */
    val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }

    init {
        val bluePair: SpanStyle =
            SpanStyle(color = AppColors.primaryColor, fontSize = TextSizeTokens.sp12)
        val redPair: SpanStyle = SpanStyle(
            color = AppColors.accentColor,
            fontSize = TextSizeTokens.sp12,
            fontWeight = FontWeight.Bold
        )
        val grayPair: SpanStyle = SpanStyle(
            color = AppColors.textColor,
            fontSize = TextSizeTokens.sp12
        )
        // Each inner list is one paragraph, and its text pieces are drawn in order, each with its
        // paired style.
        val listTips = listOf(
            listOf(
                "1、微信扫" to bluePair, "31周年" to redPair, "有" to bluePair,
                "“开箱扫码有礼”" to redPair,
                "标识且含" to bluePair, "“好友相伴扫码赢金”" to redPair,
                "消费者促销活动的纸箱内二维码，即可绑定箱内罐码获得积分资格。" to bluePair,
            ),
            listOf(
                "2、您扫完箱内码后，消费者扫该箱产品的拉环内码，" to bluePair,
                "【每扫1罐，您得1积分】。" to redPair,
            ), listOf(
                "3、" to bluePair,
                "若您未扫箱内码，让消费者先扫了拉环内码，您再扫箱内码，之前消费者扫的拉环内码、您无法获得积分，之后消费者扫的拉环内码可获得积分。" to grayPair,
            )
        )
        // This replaces the empty default listTips passed in through the constructor.
        setState { copy(listTips = listTips) }
    }

    fun fetchTips() {
        repository.queryExcUser35().subscribe({
            // Only code "1" counts as success; any other code leaves the state unchanged.
            if ("1" == it.code) {
                // The untyped data payload is turned into JSON and read back, which converts it
                // into a list of ExcUserResult.
                val result: List<ExcUserResult>? = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data), GsonUtils.getListType(
                        ExcUserResult::class.java
                    )
                )
                // Setting result through copy rebuilds the derived items.
                setState { copy(result = result) }
            } else {
                it.msg.showToastShort()
            }
        }, {
            // Errors are only logged, so the state keeps its previous result.
            it.printStackTrace()
        })
    }

}
