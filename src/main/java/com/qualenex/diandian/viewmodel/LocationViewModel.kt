/*
 * Tracks location permission, the system location service and a one-shot location fix, and exposes
 * the results to the UI through LiveData. requestLocationIfReady checks permission and the system
 * service first, then either starts requestLocationDataUpdates, emits a permission-request event
 * or shows a toast. requestLocationDataUpdates posts LOCATING and asks XhsLocationManager for one
 * fix. On success it writes any new coordinates into ChatCache, stamps the time, fetches the city
 * name through ChatRepository on the IO dispatcher and posts LOCATED. On failure it posts fallback
 * city text and returns the state to UNLOCATED.
 */
package com.qualenex.diandian.viewmodel

import android.Manifest
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.XLocationManager
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionUtils

/**
 * 位置信息ViewModel
 * 负责处理位置相关业务逻辑，包括权限管理、位置获取和设置状态管理
 */
class LocationViewModel : ViewModel() {

    companion object {
        private const val TAG = "dian-LocationViewModel"
    }

    // 延迟初始化位置管理器
    private val locationManager: XLocationManager by lazy {
        // Built on first use with the application context, so the ViewModel does not keep an
        // Activity alive.
        XLocationManager(XYUtilsCenter.getApp())
    }

    /**
     * Used only by requestLocationCity.
     */
    private val chatRepository = ChatRepository()

    // 权限请求事件
    private val _permissionRequestEvent = SingleLiveEvent<Boolean>()
    /**
     * Only true is ever posted, and only by requestLocationIfReady when neither coarse nor fine
     * permission is granted.
     */
    val permissionRequestEvent: LiveData<Boolean> = _permissionRequestEvent

    // 位置信息数据
    private val _cityNameEvent = MutableLiveData<String>()
    /**
     * Receives either the server's location name, which may be null when the response has no data,
     * or the failure text set in onLocationFail.
     */
    val cityNameEvent: LiveData<String> = _cityNameEvent

    // 位置获取状态
    private val _locationState = MutableLiveData<LocationState>()
    val locationState: LiveData<LocationState> = _locationState

    init {
        // Set synchronously, so the state is UNLOCATED before any observer attaches.
        _locationState.value = LocationState.UNLOCATED
    }

    /**
     * 获取当前位置状态
     */
    fun getCurrentLocationState(): LocationState {
        // The fallback covers a value that is still null.
        return _locationState.value ?: LocationState.UNLOCATED
    }

    /**
     * 重置定位状态，之后的定位从未定位开始
     */
    fun resetLocationSettings() {
        _locationState.value = LocationState.UNLOCATED
    }

    /**
     * 标记位置权限已请求
     */
    fun markRequested() {
        Settings.markLocationPermissionRequested()
    }

    /**
     * 检查位置设置是否已开启
     */
    fun isLocationEnabled(): Boolean {
        // This reads the in-app setting, while isLocationServiceEnabled checks the system location
        // service.
        return Settings.isLocationSettingOn()
    }

    /**
     * 检查是否有位置权限
     * @param context 上下文
     * @return 是否有位置权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        // Either permission is enough, so an approximate-only grant still counts as authorized.
        return (PermissionUtils.hasSelfPermissions(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
                || PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /**
     * 检查系统位置服务是否开启
     * @return 位置服务是否开启
     */
    fun isLocationServiceEnabled(): Boolean {
        return locationManager.isLocationEnabled()
    }

    /**
     * 请求位置权限和设置
     * @param context 上下文
     */
    fun requestLocationIfReady(context: Context) {
        val isHasPermission = hasLocationPermission(context)
        val isEnableLocation = isLocationServiceEnabled()
        // A missing permission wins over a disabled service: with no permission and the service
        // off, only the permission event fires and no toast is shown.
        if (isHasPermission && isEnableLocation) {
            requestLocationDataUpdates()
        } else if (!isHasPermission) {
            _permissionRequestEvent.postValue(true)
        } else {
            CommonToast.showToast("请先开启系统位置信息授权")
        }
    }

    /**
     * 请求位置数据更新
     * @param success 位置获取成功回调
     * @param fail 位置获取失败回调
     */
    fun requestLocationDataUpdates(
        success: (() -> Unit)? = null,
        fail: (() -> Unit)? = null,
    ) {
        val context = XYUtilsCenter.getApp()
        // The check is repeated because callers can invoke this method directly; without
        // permission the state goes to UNAUTHORIZED and LOCATING is never posted.
        if (!hasLocationPermission(context)) {
            _locationState.postValue(LocationState.UNAUTHORIZED)
            return
        }
        // postValue is asynchronous, so getCurrentLocationState called right after this may still
        // return the previous state.
        _locationState.postValue(LocationState.LOCATING)

        XHSLog.r(TAG, "requestLocationDataUpdates")

        // Used only to log how long the fix took.
        val startTime = System.currentTimeMillis()
        val locationCallback = object : ILBS.LocationCallback {
            override fun onLocationFail(error: LBSError) {
                XHSLog.h(
                    TAG,
                    "XhsLocationManager onLocationFail: errorCode:${error.errorCode}  reason:${error.reason}"
                )
                _cityNameEvent.postValue("位置获取失败")
                // A failed fix reports UNLOCATED rather than UNAUTHORIZED, so observers cannot
                // tell it apart from a reset.
                _locationState.postValue(LocationState.UNLOCATED)
                fail?.invoke()
            }

            override fun onLocationSuccess(location: LBSBaseResult) {
                XHSLog.r(
                    TAG,
                    "XhsLocationManager onLocationSuccess:耗时:${System.currentTimeMillis() - startTime} latitude:${location.latitude}  longtitude:${location.longtitude} country:${location.country}"
                )
                val chatCache = ChatCache.instance
                // Coordinates are written only when at least one differs from the cache by exact
                // double comparison; for example, a fix of 31.23 against a cached 31.23 with the
                // same longitude skips the write. The city is only logged by handleLocationData
                // and is never stored.
                if (chatCache.getLatitude() != location.latitude || chatCache.getLongitude() != location.longtitude) {
                    handleLocationData(
                        latitude = location.latitude,
                        longitude = location.longtitude,
                        city = location.city
                    )
                }
                //其他数据保存
                chatCache.timestamp = System.currentTimeMillis()
                // The city is fetched even when the coordinates did not change. Because the fetch
                // is asynchronous, LOCATED and the success callback usually arrive before the city
                // name does.
                requestLocationCity()
                _locationState.postValue(LocationState.LOCATED)
                success?.invoke()
            }
        }
        val xhsLMInstance = XhsLocationManager.getOrCreate(XYUtilsCenter.getApp())
        // 调用 XhsLocationManager 获取一次性定位
        xhsLMInstance.requestLocationOnce(3, callback = locationCallback)
    }

    /**
     * 处理位置数据并保存到缓存
     * @param city 城市名称
     * @param latitude 纬度
     * @param longitude 经度
     */
    private fun handleLocationData(latitude: Double, longitude: Double, city: String?) {
        XHSLog.r(TAG, "handleLocationData latitude:$latitude longitude:$longitude city:$city")

        // 保存坐标信息
        ChatCache.instance.apply {
            setLatitude(latitude)
            setLongitude(longitude)
        }
    }


    /**
     * 请求城市信息
     */
    fun requestLocationCity() {
        // postValue is required because this runs off the main thread, and viewModelScope cancels
        // the request once the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.location()
            // A failed response leaves cityNameEvent unchanged, but it is still logged below.
            if (response.isSuccess) {
                _cityNameEvent.postValue(response.data?.locationName)
            }
            XHSLog.r(
                TAG,
                "requestLocationCity-data:${response.data} code:${response.code}"
            )
        }
    }

    /** 仍可弹出系统权限申请（从未申请过）时为 true */
    fun canRequestLocationPermission(): Boolean = Settings.isFirstTimeRequestLocation()
}
