/*
 * Lets the user pick an address on a Tencent map and hands the choice back through LiveDataBus
 * rather than an activity result. onCreate builds the view binding and SearchViewModel, then
 * initView wires up the list, the map, the location source, two LiveData observers and the click
 * handlers. The map calls activate, which asks for one fresh fix; the first successful fix centres
 * the camera and pins a marker to the screen centre. Each time the camera stops, the centre is
 * reverse-geocoded with loadToolsLbs, and that result starts searchAddresses around the camera
 * target. The search results fill the list with the first row selected, and the OK button
 * publishes the selected row. MapView lifecycle calls are forwarded from the activity callbacks.
 */
package com.valtaza.addresslibrary.address

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.valtaza.addresslibrary.SearchViewModel
import com.valtaza.addresslibrary.adapter.AddressMapAdapter
import com.valtaza.addresslibrary.databinding.ActivityMapLocationBinding
import com.valtaza.base.BaseActivity
import com.valtaza.network.LiveDataBus
import app.map.AddressItem
import app.map.MapAddressEvent as LocationEvent
import pub.devrel.easypermissions.EasyPermissions
import click.singleClick
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView as LoadMoreView

/**
 * @description 选取地址
 */
class LocationMapActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, LocationSource,
    TencentLocationListener, TencentMap.OnCameraChangeListener {
    private lateinit var mBindView: ActivityMapLocationBinding
    private var tencentMap: TencentMap? = null
    private var uiSettings: UiSettings? = null
    private var locationManager: TencentLocationManager? = null
    private var locationStyle: MyLocationStyle? = null
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while this is
     * null.
     */
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Assigned only on the first successful fix; keyboard searches use it as their centre, so they
     * send nothing until a fix arrives.
     */
    private var location: Location? = null
    private var marker: Marker? = null
    private var cameraChangeCount: Int = 0
    private var lastLatLng: LatLng? = null
    /**
     * Filled from the first fix and not read anywhere else in this class.
     */
    private var city: String? = null

    // 选中的地址数据
    private var selectedAddress: AddressItem? = null

    // 当前选中的位置索引
    private var selectedIndex: Int = 0

    // 搜索ViewModel
    private lateinit var searchModel: SearchViewModel
    private lateinit var adapter: AddressMapAdapter
    private var needsLocation: Boolean = true  // 控制首次定位

    companion object {
        /**
         * Starts the activity with no extras; the picked address comes back through LiveDataBus.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, LocationMapActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindView = ActivityMapLocationBinding.inflate(layoutInflater)
        setContentView(mBindView.root)
        // NewInstanceFactory builds SearchViewModel through a no-argument constructor, and the
        // instance is scoped to this activity.
        searchModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            SearchViewModel::class.java
        )

        // Must run after the binding and searchModel are assigned, because initView observes
        // searchModel's LiveData and reads the binding's views.
        initView()

    }

    private fun initAdapter() {
        adapter = AddressMapAdapter()
        mBindView.rvAddress.layoutManager = LinearLayoutManager(this)
        mBindView.rvAddress.adapter = adapter
        adapter.loadMoreModule.loadMoreView = LoadMoreView()
        // Single selection: every row's flag is cleared, then only the tapped row is set.
        // selectedIndex is what the OK button reads. The whole list is redrawn because any row
        // could have held the old selection.
        adapter.setOnItemClickListener { _, _, position ->
            // 取消之前选中的位置
            adapter.data.forEach {
                it.isSelected = false
            }
            // 选择当前位置
            selectedIndex = position
            adapter.data[position].isSelected = true
            adapter.notifyDataSetChanged()
        }
    }

    private fun initLocation() {
        // 初始化定位
        locationManager = TencentLocationManager.getInstance(this)
        // GCJ-02 坐标系
        locationManager?.setCoordinateType(1)

        //设置定位资源的来源，并开启显示我的位置图层
        tencentMap!!.setLocationSource(this)
        tencentMap!!.setMyLocationEnabled(true)
        initLocationStyle()
        tencentMap!!.setMyLocationStyle(locationStyle)
    }

    private fun initView() {
        initAdapter()

        // initLocation uses tencentMap with !!, so the map must be taken from the MapView first.
        tencentMap = mBindView.mapView.map

        //获取UiSettings对象
        uiSettings = tencentMap?.uiSettings
        uiSettings?.setMyLocationButtonEnabled(true) //显示定位图层按钮
        initLocation()

        //地图中心点发生改变是回调函数
        tencentMap?.setOnCameraChangeListener(this)
        // 搜索观察者
        searchModel.searchResult.observe(this)
        { addresses ->
            getLoading()?.dismiss()
            // A null or empty result keeps the current list and selection; the loading dialog has
            // already been dismissed either way.
            if (addresses.isNullOrEmpty()) {
                return@observe
            }
            // 更新地址列表
            val list: MutableList<AddressItem> = mutableListOf()
            addresses.forEach { searchResp ->
                val stringBuilder = StringBuilder()
                // The region text is province, city and district joined with no separator;
                // StringBuilder writes a null part as the text "null".
                stringBuilder.append(searchResp.ad_info?.province)
                    .append(searchResp.ad_info?.city)
                    .append(searchResp.ad_info?.district)
                list.add(
                    AddressItem(
                        searchResp.title,
                        searchResp._distance,
                        searchResp.address,
                        stringBuilder.toString(),
                        searchResp.location.lat,
                        searchResp.location.lng
                    )
                )
            }

            // Each new result set moves the selection back to the first row. The empty check above
            // guarantees that index 0 exists. loadMoreEnd(true) marks the list as complete, so no
            // further pages are requested.
            selectedIndex = 0
            adapter.setList(list)
            adapter.data[0].isSelected = true
            adapter.loadMoreModule.loadMoreEnd(true)
        }

        // 逆地理编码结果观察者
        searchModel.toolsResult
            .observe(this) { result ->
                if (result == null) {
                    ToastUtils.showLong("系统异常，请稍后再试")
                    return@observe
                }
                // "1" starts the follow-up search and "0" shows the server message; any other code
                // is ignored.
                when (result.code) {
                    "1" -> {
                        result.data?.let { data ->
                            val keyword = "${data.province}${data.recommend}"
                            // The search is centred on the current camera target of the map.
                            val target = tencentMap?.cameraPosition?.target
                            searchModel.searchAddresses(
                                target?.longitude.toString(),
                                target?.latitude.toString(), keyword
                            )
                        }
                    }
                    "0" -> {
                        ToastUtils.showLong(result.msg)
                    }
                }
            }

        mBindView.tvMapCancel.singleClick { finish() }
        // 搜索按钮点击事件
        mBindView.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Keyboard searches are centred on the device fix, not on the map centre used by
                // the reverse-geocoding path.
                val keyword = mBindView.etSearch.text.toString().trim()
                val longitude = location?.longitude
                val latitude = location?.latitude
                if (keyword.isEmpty()) {
                    ToastUtils.showLong("请输入搜索关键字")
                }

                if (longitude != null && latitude != null) {
                    // 更新搜索中状态
                    getLoading()?.show()
                    searchModel.searchAddresses(longitude.toString(), latitude.toString(), keyword)
                }
                KeyboardUtils.hideSoftInput(this)
            }
            // Returning false leaves the editor action unconsumed, so the IME still does its
            // default handling.
            return@setOnEditorActionListener false
        }

        mBindView.tvMapOk.singleClick {
            if (adapter.data.isEmpty()) {
                return@singleClick
            }
            // selectedIndex is reset to 0 on every new list and only set from a tapped position,
            // so it indexes the current data.
            selectedAddress = adapter.data[selectedIndex]
            selectedAddress?.run {
                val name = title.orEmpty()
                // The title fills both of the first two event fields; region is the joined
                // province, city and district text.
                val event = LocationEvent(
                    name, name, latitude, longitude, address.orEmpty(), region
                )
                // Subscribers must observe this same key string and event class to receive the
                // address.
                LiveDataBus.setValue(
                    "address_location_ley",
                    LocationEvent::class.java,
                    event
                )
                finish()
            }
        }

        mBindView.etSearch.setOnClickListener {
            mBindView.etSearch.text?.length
        }
    }

    /**
     * 添加定位Marker
     */
    private fun addLocationMarker() {
        // Called only after onLocationChanged has set location, so latLng is built from the first
        // fix.
        val latLng = location?.run {
            LatLng(latitude, longitude)
        }
        val cameraUpdate: CameraUpdate =
            CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f))
        marker = tencentMap!!.addMarker(latLng?.run {
            MarkerOptions(latLng)
        })
        tencentMap!!.moveCamera(cameraUpdate)
        marker?.apply {
            // Pins the marker to the pixel at the map centre, for example (540, 960) on a
            // 1080×1920 map. The marker then stays over the camera target while the user pans, and
            // that target is what onCameraChangeFinished geocodes.
            setFixingPoint(tencentMap!!.mapWidth / 2, tencentMap!!.mapHeight / 2)
        }
    }

    private fun initLocationStyle() {
        locationStyle = MyLocationStyle()
        //精度圈边框宽度
        locationStyle?.strokeWidth(3)
        tencentMap!!.setMyLocationStyle(locationStyle)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    /**
     * Stores the map's listener and asks for a single fix delivered on the current thread's
     * looper. A return of 0 means the request started; 1 to 3 are shown as toasts and leave the
     * map without a fix.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = listener
        when (locationManager!!.requestSingleFreshLocation(
            null,
            this, Looper.myLooper()
        )) {
            0 -> {

            }

            1 -> {
                ToastUtils.showLong("设备缺少使用腾讯定位服务需要的基本条件")
            }

            2 -> {
                ToastUtils.showLong("manifest 中配置的 key 不正确")
            }

            3 -> {
                ToastUtils.showLong("自动加载libtencentloc.so失败")
            }

            else -> {}
        }
    }

    /**
     * Clearing the listener makes onLocationChanged ignore any callback that arrives after the map
     * turns the source off.
     */
    override fun deactivate() {
        locationManager!!.removeUpdates(this)
        locationManager = null
        locationChangedListener = null
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

    /**
     * Runs on every camera stop, including the moveCamera in addLocationMarker, so the first fix
     * also starts a reverse-geocode and then a search. The !! in the log call throws if the
     * position or its target is null.
     */
    override fun onCameraChangeFinished(position: CameraPosition?) {

        val latitude: Double? = position?.target?.latitude
        val longitude: Double? = position?.target?.longitude
        LogUtils.d("onCameraChangeFinished  latitude==${latitude!!}   longitude==${longitude!!}")
        cameraChangeCount = 0
        lastLatLng?.run {
            this.latitude = latitude
            this.longitude = longitude
        }
        searchModel.loadToolsLbs(longitude.toString(), latitude.toString())
    }

    override fun onDestroy() {
        mBindView.mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Only the first successful fix is used: needsLocation then turns false, and later callbacks
     * do nothing.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            if (needsLocation) {
                // provider, latitude, longitude and accuracy come from the TencentLocation. The !!
                // calls throw if tencentLocation is null even when error is ERROR_OK.
                location = Location(tencentLocation?.provider).apply {
                    latitude = tencentLocation?.latitude!!
                    longitude = tencentLocation.longitude!!
                    accuracy = tencentLocation.accuracy!!
                }
                city = tencentLocation?.city
                // Passing the fix to the map's listener draws the my-location layer at that point.
                locationChangedListener?.onLocationChanged(location)
                addLocationMarker()
                needsLocation = false  // 完成首次定位
            }
        }
    }

    /**
     * The MapView has its own lifecycle methods, and each activity callback forwards to the
     * matching one.
     */
    override fun onPause() {
        super.onPause()
        mBindView.mapView.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        mBindView.mapView.onRestart()
    }

    override fun onResume() {
        super.onResume()
        mBindView.mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        mBindView.mapView.onStart()
    }

    /**
     * Status changes of location providers are only logged.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        Log.v("State changed", "$name===$desc")
    }

    override fun onStop() {
        super.onStop()
        mBindView.mapView.onStop()
    }

}
