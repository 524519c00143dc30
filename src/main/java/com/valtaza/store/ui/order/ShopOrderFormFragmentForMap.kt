/*
 * Shows one delivery order as a map route or as a title bar with a payment countdown, depending on
 * the arguments it gets. The order is read from the "_entity" argument into orderFormResp, and
 * every later step reads that shared field. observeData sets up the action bar, reads the order,
 * prepares the map and then calls updateMap. updateMap draws a line and two markers through
 * drawRoute and fills the status and address texts. bindArguments repeats this with a new Bundle
 * after clearing old overlays. getInfoWindow builds each marker's bubble from the MarkerTag stored
 * on it.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MarkerTag
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.api.bean.OrderStep
import com.valtaza.store.ui.order.dialogs.OrderDeliveryInformationDialog
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.ShopOrderFormFragmentForMapViewModel
import click.clicks
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.fragment_order_map.*
import app.order.CountdownUtils
import app.order.OrderUtils

/**
 * Acts as its own info-window adapter, so the map asks getInfoWindow for the bubble of every
 * marker that calls showInfoWindow.
 */
class ShopOrderFormFragmentForMap : BaseVmFragment<ShopOrderFormFragmentForMapViewModel>(), TencentMap.InfoWindowAdapter {
    override fun initArguments(savedInstanceState: Bundle?) = Unit

    override fun getLayoutId() = R.layout.fragment_order_map

    override fun loadData() {}

    override fun initEvents() {}

    /**
     * Stays null until observeData reads it from the map view; drawRoute and bindArguments skip
     * map work while it is null.
     */
    private var tencentMap: TencentMap? = null
    /**
     * Replaced on each readEntityFromBundle call and read later by updateMap and the
     * shipping-details click, so a click shows the most recently bound order.
     */
    private var orderFormResp: OrderFormResp? = null

    /**
     * The map view needs each host lifecycle event forwarded, and the overrides below do this,
     * each after the matching super call.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tencentMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        tencentMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        tencentMapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        tencentMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        tencentMapView.onStop()
    }

    /**
     * Runs the full first-time setup: the back button, the header from the arguments, the order,
     * the map settings and then the first drawing.
     */
    override fun observeData() {
        super.observeData()
        simpleActionBar.setSimpleActionBarListener(object : SimpleActionBar.SimpleActionBarListener {
            override fun onBackClick(view: View) {
                findNavHostController().navigateUp()
            }
        })
        arguments?.apply {
            // With "_show_map" true, the map group is shown and the action bar is hidden.
            // Otherwise only the action bar with its titles is shown.
            if (getBoolean("_show_map", false)) {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                mapGroup.visibility = View.VISIBLE
                simpleActionBar.visibility = View.GONE
            } else {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                val subTitle = getString("_sub_title", "")
                // With "_format_color" set, the subtitle is read as a deadline and turned into a
                // coloured countdown. Without it, the subtitle text is shown as it is.
                if (getBoolean("_format_color", false)) {
                    // CountdownUtils derives the target time from the subtitle text, so leftMillis
                    // is what remains until it, and a negative value means it has passed.
                    val targetMillis = CountdownUtils.computeServerOffset(subTitle)
                    val leftMillis = targetMillis - CountdownUtils.nowMillis()
                    val tvLeftView = simpleActionBar.leftSubTitleView
                    if (leftMillis > 0) {
                        // Whole days are counted in 86400000 ms units.
                        val days = leftMillis / 86400000L
                        // The hour/minute split below assumes days were taken out in whole
                        // 86400000 ms units, so hours stay below 24.
                        var remainder = leftMillis - days * 86400000L

                        // Example: leftMillis 90,061,000 gives days 1 and remainder 3,661,000,
                        // then hours 1 and remainder 61,000, minutes 1 and remainder 1,000, and
                        // seconds 1.
                        val hours = remainder / 3600000L
                        remainder -= hours * 3600000L

                        val minutes = remainder / 60000L
                        remainder -= minutes * 60000L

                        // Integer division drops the leftover milliseconds, so 1,999 ms counts as
                        // 1 second.
                        val seconds = remainder / 1000

                        // Only the two returned parts h and m are shown, each in the highlight
                        // colour between grey label strings. The seconds only feed the formatting
                        // call.
                        val (h, m) = CountdownUtils.formatCountdown(hours, minutes, seconds)

                        SpanUtils.with(tvLeftView)
                            .append(StringUtils.getString(R.string.text_order_left_prefix))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(h)
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_fffa0040))
                            .append(StringUtils.getString(R.string.text_order_hours))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(m)
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_fffa0040))
                            .append(StringUtils.getString(R.string.text_order_minutes))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(StringUtils.getString(R.string.text_order_to_pay_suffix))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .create()
                    } else {
                        // At zero or below, the countdown is replaced by a fixed grey message.
                        SpanUtils.with(tvLeftView)
                            .append("已超时")
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .create()
                    }
                } else {
                    // The plain path shows the subtitle as given, and it is empty when the
                    // argument is missing.
                    simpleActionBar.setLeftSubTitle(subTitle)
                }
                val mainTitle = getString("_main_title", "")
                simpleActionBar.setTextTitle(mainTitle)
                simpleActionBar.centerTitle()

                mapGroup.visibility = View.GONE
                simpleActionBar.visibility = View.VISIBLE
            }
        }
        // The order must be read before updateMap below, because updateMap draws nothing while
        // orderFormResp is null.
        readEntityFromBundle(arguments)
        tvShippingDetails.clicks {
            // The dialog's detail mode is on only when the order's status text equals the finished
            // string. A missing order or missing order data gives false.
            val showDetail = orderFormResp?.order?.run { OrderUtils.getOrderStatusText(this) == StringUtils.getString(R.string.text_order_finished) } ?: false
            OrderDeliveryInformationDialog().create(requireContext(), buildOrderSteps(orderFormResp).toMutableList(), showDetail).show(childFragmentManager, javaClass.simpleName)
        }
        // The map is read and set up before updateMap, since drawRoute needs tencentMap to add
        // overlays.
        tencentMap = tencentMapView.map
        tencentMap?.apply {
            uiSettings.apply {
                isMyLocationButtonEnabled = false
                isScaleViewEnabled = false
                isCompassEnabled = false
            }
            // Allowing several info windows keeps the start and end bubbles open together.
            // Otherwise the second showInfoWindow would replace the first.
            enableMultipleInfowindow(true)
            setInfoWindowAdapter(this@ShopOrderFormFragmentForMap)
        }
        updateMap()
    }

    // Reads the order from the given arguments, sets up the action bar and redraws the map
    fun bindArguments(args: Bundle?) {
        // Reads the new order before drawing. With a null Bundle, the old order stays and is drawn
        // again after the clear below.
        readEntityFromBundle(args)
        args?.apply {
            if (getBoolean("_show_map", false)) {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                mapGroup.visibility = View.VISIBLE
                simpleActionBar.visibility = View.GONE
            } else {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                val subTitle = getString("_sub_title", "")
                if (getBoolean("_format_color", false)) {
                    val targetMillis = CountdownUtils.computeServerOffset(subTitle)
                    val leftMillis = targetMillis - CountdownUtils.nowMillis()
                    val tvLeftView = simpleActionBar.leftSubTitleView
                    if (leftMillis > 0) {
                        // Same day split as in observeData; both copies must change
                        // together or the two entry points show different countdowns.
                        val days = leftMillis / 86400000L
                        var remainder = leftMillis - days * 86400000L

                        val hours = remainder / 3600000L
                        remainder -= hours * 3600000L

                        val minutes = remainder / 60000L
                        remainder -= minutes * 60000L

                        val seconds = remainder / 1000

                        val (h, m) = CountdownUtils.formatCountdown(hours, minutes, seconds)

                        SpanUtils.with(tvLeftView)
                            .append(StringUtils.getString(R.string.text_order_left_prefix))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(h)
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_fffa0040))
                            .append(StringUtils.getString(R.string.text_order_hours))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(m)
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_fffa0040))
                            .append(StringUtils.getString(R.string.text_order_minutes))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .append(StringUtils.getString(R.string.text_order_to_pay_suffix))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .create()
                    } else {
                        SpanUtils.with(tvLeftView)
                            .append("已超时")
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_ff666666))
                            .create()
                    }
                } else {
                    simpleActionBar.setLeftSubTitle(subTitle)
                }
                val mainTitle = getString("_main_title", "")
                simpleActionBar.setTextTitle(mainTitle)
                simpleActionBar.centerTitle()

                mapGroup.visibility = View.GONE
                simpleActionBar.visibility = View.VISIBLE
            }
        }
        // Markers and the polyline already drawn are cleared first, so repeated calls do not
        // stack overlays.
        tencentMap?.clear()
        updateMap()
    }

    /**
     * With a null bundle nothing changes. A bundle without "_entity" sets the field to null, so a
     * later updateMap draws nothing.
     */
    private fun readEntityFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            orderFormResp = bundle.getParcelable("_entity")
        }
    }

    /**
     * Does nothing when there is no order response. When the response has no order data,
     * updateOrderInfo still runs, but that method also needs the order data and so changes
     * nothing.
     */
    private fun updateMap() {
        orderFormResp?.let {
            it.order?.let { order ->
                val startCity = order.b_city ?: "unknown"
                val statusDes = OrderUtils.getOrderStatusText(order)
                // Each missing coordinate falls back to 0.0, so an order without start or end
                // coordinates is still drawn, with that point at 0.0.
                val startLatitude = order.b_latitude?.toDouble() ?: 0.0
                val startLongitude = order.b_longitude?.toDouble() ?: 0.0
                val endLatitude = order.latitude?.toDouble() ?: 0.0
                val endLongitude = order.longitude?.toDouble() ?: 0.0
                drawRoute(startCity, statusDes, startLatitude, startLongitude, endLatitude, endLongitude)
            }
            // Called after the route so the text views match the order just drawn.
            updateOrderInfo(it)
        }
    }

    /**
     * Draws a straight two-point grey line from start to end, adds a marker at each end and fits
     * the camera to both. The text for each info window travels in the marker's tag, not in the
     * marker options.
     */
    private fun drawRoute(
        startCity: String,
        statusDes: String,
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
    ) {
        val startPosition = LatLng(startLatitude, startLongitude)
        val endPosition = LatLng(endLatitude, endLongitude)
        LogUtils.d("createStartEndPosition: startPosition = $startPosition,  endPosition = $endPosition")
        // 构建线
        val latLngList = ArrayList<LatLng>()
        latLngList.add(startPosition)
        latLngList.add(endPosition)
        tencentMap?.apply {
            // 添加polyline
            addPolyline(
                PolylineOptions()
                    .addAll(latLngList)
                    .lineCap(true)
                    .color(ColorUtils.getColor(R.color.color_ff999999))
                    .width(10f)
            )

            // The start bubble uses the start icon and the start city, which is "unknown" when
            // missing. It is built without a subTitle argument, so getInfoWindow shows a subtitle
            // only if MarkerTag supplies one itself.
            addMarker(
                MarkerOptions(startPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_red))
                    .tag(
                        MarkerTag(
                            icon = R.mipmap.ic_start_marker,
                            title = startCity,
                            latLng = startPosition,
                            titleColor = ColorUtils.getColor(R.color.color_ffffff)
                        )
                    )
            ).showInfoWindow()
            // The end bubble shows the status text. Its title colour is one colour only when the
            // status equals the finished string and another colour for every other status.
            addMarker(
                MarkerOptions(endPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_red))
                    .tag(
                        MarkerTag(
                            icon = getStatusIconResId(statusDes),
                            title = statusDes,
                            subTitle = StringUtils.getString(R.string.text_order_ended),
                            latLng = endPosition,
                            titleColor = ColorUtils.getColor(if (statusDes == StringUtils.getString(R.string.text_order_finished)) R.color.color_fff5531f else R.color.color_ff808080)
                        )
                    )
            ).showInfoWindow()
            // The bounds include both points, and latLngList.lastOrNull() passes the end position
            // as the map centre.
            moveCamera(
                CameraUpdateFactory.newLatLngBoundsWithMapCenter(
                    LatLngBounds.Builder().include(latLngList).build(),
                    latLngList.lastOrNull(),
                    350
                )
            )
        }
    }

    /**
     * Picks the end-marker icon by comparing the status text with localized strings. Cancelled
     * gives the circle icon, was-cancelled or finished gives the check mark, and deleted, refused
     * or any other text gives the delivery icon.
     */
    @DrawableRes
    fun getStatusIconResId(statusDes: String): Int {
        return if (statusDes == StringUtils.getString(R.string.text_order_cancelled))
            R.mipmap.ic_loc_circle
        else if (statusDes == StringUtils.getString(R.string.text_order_deleted) || statusDes == StringUtils.getString(R.string.text_order_refuse))
            R.mipmap.ic_delivery
        else if (statusDes == StringUtils.getString(R.string.text_order_was_cancelled) || statusDes == StringUtils.getString(R.string.text_order_finished))
            R.mipmap.ic_check_mark
        else R.mipmap.ic_delivery
    }

    /**
     * Inflates a new bubble view on each call. A marker without a MarkerTag gets the layout
     * unfilled. The subtitle row is hidden when the subtitle is null or empty.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val view = View.inflate(requireContext(), R.layout.layout_map_marker_info_window, null)
        if (marker != null && marker.tag is MarkerTag) {
            val data = marker.tag as MarkerTag
            view.findViewById<AppCompatTextView>(R.id.title).let {
                it.text = data.title
                it.setTextColor(data.titleColor)
            }
            view.findViewById<AppCompatTextView>(R.id.subTitle).let {
                it.text = data.subTitle
                it.visibility = if (data.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(data.icon)
        }
        return view
    }

    /**
     * Returns null for the inner contents. The full bubble comes from getInfoWindow.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * Fills the status line and the delivery address. The status colour depends only on whether
     * the status text equals the finished string.
     */
    private fun updateOrderInfo(orderFormResp: OrderFormResp) {
        orderFormResp.order?.let { order ->
            val isOrderFinished = OrderUtils.getOrderStatusText(order) == StringUtils.getString(R.string.text_order_finished)

            // Only the first act entry is shown. An empty or missing list leaves tvOrderStatus and
            // tvOrderDes as they were.
            orderFormResp.act?.firstOrNull()?.let {
                SpanUtils.with(tvOrderStatus)
                    .append(it.event ?: "")
                    .setForegroundColor(if (isOrderFinished) ColorUtils.getColor(R.color.color_fff5531f) else ColorUtils.getColor(R.color.color_ffdad25f))
                    .setFontSize(16, true)
                    .appendSpace(10)
                    .append(it.update_time ?: "")
                    .setForegroundColor(if (isOrderFinished) ColorUtils.getColor(R.color.color_fff5531f) else ColorUtils.getColor(R.color.color_ffdad25f))
                    .setFontSize(12, true)
                    .create()
                tvOrderDes.text = it.content
            }

            // Joins the address parts in order after a fixed prefix, and each missing part adds
            // nothing.
            endAddressView.text = "送至${order.province ?: ""}${order.city ?: ""}${order.district ?: ""}${order.town ?: ""}${order.address ?: ""}"
        }
    }

    /**
     * Turns every act entry, in list order, into a dialog step. A missing response or act list
     * gives an empty list.
     */
    private fun buildOrderSteps(entity: OrderFormResp?): List<OrderStep> {
        val stepList = ArrayList<OrderStep>()
        entity?.let {
            it.act?.forEach {
                // The step title joins event and update_time with a space, so a null in either
                // shows as the text "null". A null content becomes an empty description.
                stepList.add(OrderStep(it.event + " " + it.update_time, it.content ?: ""))
            }
        }
        return stepList
    }

    companion object
}
