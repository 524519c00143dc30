/*
 * Shows the salesman bound to the current shop and lets the user phone them, place an order
 * through them or call customer service. onViewCreated reads join_type from the arguments, wires
 * the click handlers in setup (which ends by asking MeViewModule to load the salesman), then
 * observeVm subscribes to the result. The observer fills salesman and mobile, which the click
 * handlers read later, and switches between the info panel and the no-data panel by response code.
 * Until a response with code "1" arrives, mobile is null and the salesman call buttons do nothing.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import click.ViewClickUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.SalesmanBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.CallDialogHelper
import app.feature.findNavHostController
import app.network.ImageLoader

/**
 * 业务员信息
 */
class SalesmanFragment : BaseExtendFragment() {
    /**
     * Salesman phone number from the last successful load; while it is null both salesman call
     * handlers skip the dialog.
     */
    private var mobile: String? = null
    private lateinit var model: MeViewModule

    /**
     * Set only from a code "1" response; its name and picture go into the order bundle.
     */
    private var salesman: SalesmanBean? = null

    //电话弹窗类型
    private val typeCall = 1

    // 下单类型
    private val typeOrder = 2

    //业务下单类型 2下单
    private var joinType = 2

    override fun getLayoutId(): Int {
        return R.layout.frament_salesman
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        arguments?.run {
            // If arguments exist but lack join_type, getInt gives 0, which matches neither
            // typeCall (1) nor typeOrder (2), so the main button does nothing; with no arguments
            // at all joinType keeps its default of 2.
            joinType = getInt("join_type")
        }

        setup()

        observeVm()
    }


    private fun observeVm() {
        model.salesman.observe(this) { msg ->
            if (msg == null) {
                // A null response counts as an API error and leaves both panels as they are.
                ToastUtils.showLong(StringUtils.getString(R.string.api_error))
                return@observe
            }

            // Code "1" shows the salesman, code "0" shows the no-data panel, and any other code
            // changes nothing on screen.
            if (msg.code == "1") {
                salesman = msg.data
                // Calling toString on a nullable value stores the text "null" when salesman or its
                // uid is null.
                AppCache.setShopBUid(salesman?.uid.toString())

                requireView().findViewById<ConstraintLayout>(R.id.cons_salesman_info).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(
                    R.id.lin_salesman_no_dara
                ).visibility = View.GONE

                mobile = msg.data?.mobile
                // The avatar is loaded only when the picture is non-null and the fragment still
                // has a context.
                msg.data?.picture?.let { pic ->
                    context?.let { ctx ->
                        ImageLoader.loadImage(
                            ctx,
                            pic,
                            requireView().findViewById<ImageView>(R.id.img_salesman_avatar)
                        )
                    }
                }

                // Null name, mobile or address fields appear as the text "null" here and below,
                // and a null bind_time shows as "null" after the label.
                requireView().findViewById<TextView>(R.id.tv_salesman_name).text =
                    msg.data?.name.toString()
                requireView().findViewById<TextView>(R.id.tv_salesman_phone).text =
                    msg.data?.mobile.toString()
                requireView().findViewById<TextView>(R.id.tv_salesman_time).text =
                    "关联时间：${msg.data?.bind_time}"

                requireView().findViewById<TextView>(R.id.tv_salesman_address).text =
                    msg.data?.address.toString()
            } else if (msg.code == "0") {
                // The no-data panel replaces the info panel; salesman and mobile keep any earlier
                // values.
                requireView().findViewById<ConstraintLayout>(
                    R.id.lin_salesman_no_dara
                ).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cons_salesman_info).visibility =
                    View.GONE
            }
        }
    }


    private fun setup() {
        //订货
        ViewClickUtils.onClick(requireView().findViewById<LinearLayout>(R.id.tv_call_salesman_phone)) {

            // joinType 1 opens a call dialog for the salesman; joinType 2 opens the order screen.
            if (joinType == typeCall) {
                if (mobile != null) {
                    val fragmentManager = parentFragmentManager
                    context?.let { ctx ->
                        CallDialogHelper().showDialog(
                            ctx,
                            fragmentManager,
                            mobile ?: ""
                        )
                    }
                }
            } else if (joinType == typeOrder) {
                val bundle = Bundle().apply {
                    // The acting order loads its default distributor (Terminal_distributor 1) and
                    // is passed no SKU attribute; name and logo come from the loaded salesman and
                    // are null if it has not loaded yet.
                    putInt("Terminal_distributor", 1)
                    putSerializable("sku_attribute", null)
                    putString("acting_shop_name", salesman?.name)
                    putString("shop_logo", salesman?.picture)
                }

                // The navigation uses findNavHostController(this) while the back button uses
                // findNavController, so both routes go through the fragment's host.
                findNavHostController(this).navigate(R.id.action_to_act_place_order, bundle)
            }
        }

        //拨打电话
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_salesman_phone)) {
            if (mobile != null) {
                val fragmentManager = parentFragmentManager
                context?.let { ctx ->
                    CallDialogHelper().showDialog(
                        ctx,
                        fragmentManager,
                        mobile ?: ""
                    )
                }
            }
        }
        // This label and tv_s_info3 both dial the same customer service number from resources, so
        // they work before or without a salesman load.
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_s_info2)) {
            val fragmentManager = parentFragmentManager
            context?.let { ctx ->
                CallDialogHelper().showDialog(
                    ctx, fragmentManager, StringUtils.getString(R.string.customer_service_number_7067)
                )
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_s_info3)) {
            val fragmentManager = parentFragmentManager
            context?.let { ctx ->
                CallDialogHelper().showDialog(
                    ctx, fragmentManager, StringUtils.getString(R.string.customer_service_number_7067)
                )
            }
        }

        // The back button sits in the activity's header bar, not in this layout; if the header bar
        // or flGoBack is missing, the safe calls attach no listener.
        activity?.findViewById<HeaderBar>(R.id.header_bar)?.run {
            findViewById<FrameLayout>(R.id.flGoBack)?.run {
                ViewClickUtils.onClick(this) {
                    findNavController().navigateUp()
                }
            }
        }

        // The main button label is the same whatever joinType is, including the call mode.
        requireView().findViewById<TextView>(R.id.tv_salesman_click_title).text = "订货"

        // The result comes back through model.salesman, which observeVm subscribes to right after
        // setup returns.
        model.loadSalesman()
    }
}
