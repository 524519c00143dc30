/*
 * Lets the user choose how many whole units of a possibly fractional balance to exchange, and
 * submits the exchange. `initListeners` reads the balance, type, year and activity label from the
 * arguments into fields, and `initArguments` builds the screen from those fields, so the defaults
 * apply if the arguments were not read first. A balance of "0" shows dashes and leaves the stepper
 * unbounded. Any other balance limits the stepper to 0 up to the floor of the balance and shows
 * the balance minus the chosen count as the remainder. Pressing confirm sends the count to the
 * view model, and a message event of "1" closes the screen.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.ui.cashCoupon.viewModels.ExchangeCouponViewModel
import com.valtaza.store.view.SimpleActionBar
import click.clickWithTrigger
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.fragment_exchange.*
import java.math.BigDecimal
import java.math.RoundingMode

class ExchangeCouponFragment : BaseVmFragment<ExchangeCouponViewModel>(), SimpleActionBar.ActionBarListener {

    /**
     * Kept as a string so BigDecimal can hold fractional balances exactly.
     */
    private var number: String = "0"

    //1 或 2，决定标题、图标和文案
    private var type:Int = 1

    //类型为 1 时，28、29、30、31 各有对应文案
    private var year:Int = 28

    /**
     * Passed on unchanged to both exchange and updateHeader.
     */
    private var actLabel: String = "act_28"

    override fun getLayoutId(): Int {
        return 2131493085
    }

    override fun initEvents() {
        // The loading dialog is dismissed for every event, but only "1" navigates back.
        viewModel.getMessageEvent().observe(viewLifecycleOwner, Observer {
            loading?.dismiss()
            if(it.isNullOrEmpty()) return@Observer
            when(it){
                "1"->{
                    findNavHostController().navigateUp()
                }
            }
        })
    }

    override fun initListeners() {
        super.initListeners()
        val bundle = arguments
        if(bundle!=null){
            val valueStr = bundle.getString("key_number")
            // A missing or empty value becomes "0", which selects the dashed, no-range branch in
            // initArguments.
            number = if (valueStr.isNullOrEmpty()) "0" else valueStr

            type = bundle.getInt("type_value", 1)
            year = bundle.getInt("type_year", 28)
            actLabel = bundle.getString("type_year_act", "act_28") // 空安全处理

            LogUtils.d("initParameter: mType -> $type, mYear -> $year, mYearActLabel = $actLabel")

        }

    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        simpleActionBar.setSimpleActionBarListener(this)
        customEditAASubtract.let {
            // This is an exact string match, so "0.5" or "0.0" takes the else branch. For "0.5"
            // the floor is 0, which gives a range of 0..0 and a remainder of 0.5.
            if(number=="0"){
                it.setCurrentText("0")
                showRemaining(StringUtils.getString(R.string.line_horizontal))
                exchangeNumberText.setText(StringUtils.getString(R.string.line_horizontal))
            }else{
                it.setOnValueChangeListener { value ->
                    LogUtils.d("doAfterTextChanged: value: $value")
                    // Confirm is enabled only when the chosen count is not zero.
                    verifyTextView.setEnabled(value != 0L)
                    // Example: a balance of "12.5" with 3 chosen gives "9.5".
                    val residue = BigDecimal(number).subtract(BigDecimal(value))
                    val remaining = residue.toString()

                    showRemaining(remaining)
                }
                exchangeNumberText.setText(number)

                // RoundingMode.DOWN truncates toward zero, so "12.5" becomes "12". The initial
                // remainder is then "0.5", because the stepper starts at the full whole amount.
                val wholeNumber = BigDecimal(number).setScale(0, RoundingMode.DOWN).toString()
                val remaining = BigDecimal(number).subtract(BigDecimal(wholeNumber)).toString()
                showRemaining(remaining)

                // The range is set before the current text, so the initial value of wholeNumber
                // already falls within 0..wholeNumber.
                it.setRange(0L,wholeNumber.toLong())
                it.setCurrentText(wholeNumber)
            }
        }

        verifyTextView.clickWithTrigger {
            loading?.show()
            // The stepper text is parsed as an Int, together with the type, year and label taken
            // from the arguments.
            viewModel.exchange(customEditAASubtract.currentText.toInt(), type, year, actLabel)
        }

        updateHeader(type, year, actLabel)
    }

    fun updateHeader(type:Int, year:Int, actLabel:String){

        // A type other than 1 or 2 leaves the action bar, icon and texts as the layout defines
        // them.
        when(type){
            1-> {
                simpleActionBar.setTextTitle(StringUtils.getString(2131886924))
                exchangeIcon.setImageResource(2131624265)
                // Only type 1 replaces the icon's layout params, with a fixed 44×66 dp size; type
                // 2 keeps the layout's params.
                exchangeIcon.layoutParams = LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(44F), SizeUtils.dp2px(66f))
                exchangeTextTitle.setText(StringUtils.getString(2131886145))
                // Years 28 to 31 each have their own string, and every other year shares the
                // fallback string.
                when(year){
                    28 ->{
                        exchangeTextZhang.setText(StringUtils.getString(2131886131))
                    }
                    29->{
                        exchangeTextZhang.setText(StringUtils.getString(2131886132))
                    }
                    30->{
                        exchangeTextZhang.setText(StringUtils.getString(2131886133))
                    }
                    31->{
                        exchangeTextZhang.setText(StringUtils.getString(2131886134))
                    }
                    else->{
                        exchangeTextZhang.setText(StringUtils.getString(2131886256))
                    }
                }
            }
            2-> {
                simpleActionBar.setTextTitle(StringUtils.getString(R.string.warhorse_exchange_reward))
                exchangeIcon.setImageResource(2131624266)
                exchangeTextTitle.setText(StringUtils.getString(2131886155))
                exchangeTextZhang.setText(StringUtils.getString(2131886257))
            }
        }
    }

    /**
     * Rebuilds the whole text each time: the label at 12 dp in one color, a gap, then the value at
     * 14 dp in another color. create() applies the result to the TextView passed to with().
     */
    private fun showRemaining(residue:String){
        SpanUtils.with(exchangeNumberRemainingText)
            .append(StringUtils.getString(2131886748))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(2131099789))
            .appendSpace(8)
            .append(residue)
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(2131099713)).create()
    }
}
