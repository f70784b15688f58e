/*
 * Serves location requests through the Tencent location SDK behind the ILBS interface. Every
 * request kind goes through requestLocationUpdates, which builds a TencentLocationRequest, records
 * an inner listener under the callback's hash code and registers it with the SDK. That listener
 * reports the first result and then calls stopRequest, which unregisters it and drops its records.
 * Successful fixes also pass through updateLatestResult, which caches the fix, writes it to a
 * key-value store and hands it to the instance callback. Access to the request maps is
 * synchronized on the instance.
 */
package com.lorvodex.lbs

import android.Manifest
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.content.ContextCompat

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xhs.xhsstorage.XhsKV

import java.lang.ref.WeakReference
import java.util.HashMap

import kotlin.Pair

/**
 * Wraps TencentLocationManager for one-shot location requests. Each request is keyed by its
 * callback's hashCode; the callback is kept only as a weak reference, and the listener is also held
 * strongly until its request is removed.
 */
class TencentLBS constructor(app: Application) : ILBS {

    /**
     * Latest known fix; stays null until the first success or an updateLastLocation call.
     */
    private var latestResult: LBSBaseResult? = null
    private var callback: ILBS.LocationCallback? = null
    private val kvStore: XhsKV = XhsKV.getKV("kv_location")
    /**
     * Status per named SDK module, shared by all requests and attached to every failure report.
     */
    internal var gpsStatuses: HashMap<String, GPSModuleStatus> = HashMap()
    private var locationManager: TencentLocationManager? = TencentLocationManager.getInstance(app)
    /**
     * Request records keyed by request id. Both halves are weak, so the listeners map below is
     * what keeps each listener reachable.
     */
    private var requests = SparseArray<Pair<WeakReference<ILBS.LocationCallback>, WeakReference<TencentLocationListener>>>()
    /**
     * Strong references to active listeners, removed together with their record in removeRequest.
     */
    private val listeners = SparseArray<TencentLocationListener>()

    /**
     * Privacy consent is given to the SDK once per instance, before any request is issued.
     */
    init {
        TencentLocationManager.setUserAgreePrivacy(true)
    }

    override fun getImplType(): LBSImplTypeEnum = LBSImplTypeEnum.LBS_IMPL_TYPE_QQ

    /**
     * Only the coarse location permission is checked.
     */
    override fun isAvailable(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun getLastLocation(): LBSBaseResult? = latestResult

    /**
     * Replaces the cached fix without persisting it or notifying anyone.
     */
    override fun updateLastLocation(location: LBSBaseResult?) {
        latestResult = location
    }

    /**
     * Every request here ends with its first result, so a single location is an updates request.
     */
    override fun requestLocationOnce(accuracy: Int, requestInterval: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int =
        requestLocationUpdates(accuracy, requestInterval, callback, retryTimes)

    /**
     * Request level 4, as LBSTencentImpl's force-GPS request uses.
     */
    override fun requestForceGps(callback: ILBS.LocationCallback): Int =
        requestLocationUpdates(4, callback = callback)

    /**
     * Runs as an ordinary updates request with the given level, interval and retry count.
     */
    override fun requestLocationUpdatesBackground(
        requestLevel: Int,
        requestInterval: Long,
        callback: ILBS.LocationCallback,
        notificationId: Int?,
        notification: Notification?,
        retryTimes: Int
    ): Int = requestLocationUpdates(requestLevel, requestInterval, callback, retryTimes)

    /**
     * Both cancel paths go through stopRequest.
     */
    override fun cancelRequest(requestId: Int) {
        stopRequest(requestId)
    }

    override fun removeLocationUpdates(requestId: Int) {
        stopRequest(requestId)
    }

    override fun requestLocationUpdates(
        accuracy: Int,
        requestInterval: Long,
        callback: ILBS.LocationCallback,
        retryTimes: Int
    ): Int {
        // The id is the callback's hash code. Passing the same callback again while its request is
        // recorded returns the existing id instead of starting a second request.
        val requestId = callback.hashCode()
        val weakCallbackRef = WeakReference(callback)
        // A failed lookup is ignored and a new request is made.
        try {
            getRequest(requestId)?.let {
                return requestId
            }
        } catch (e: Exception) {

        }

        val request = TencentLocationRequest.create()
        request.setInterval(requestInterval)

        // accuracy values 1, 3 and 4 map to the Tencent request level of the same value, anything else to 0
        var level = 0
        when (accuracy) {
            1 -> {
                level = 1
            }
            3 -> {
                level = 3
            }
            4 -> {
                level = 4
            }
        }
        // For example, accuracy 2 becomes level 0.
        request.setRequestLevel(level)

        val listener: TencentLocationListener =
            object : TencentLocationListener {
                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                    name?.let {
                        if (it.isNotEmpty()) {
                            gpsStatuses.put(name, GPSModuleStatus(status, desc))
                        }
                    }
                }

                // Inside this object, callback is the method parameter, not the class field. The
                // shared locating flag is cleared, one result is reported, and the request is
                // stopped whatever the outcome.
                override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                    SingleLocation.getInstance().setLocateing(false)
                    if (error == TencentLocation.ERROR_OK) {
                        callback.onLocationSuccess(toBaseResult(location))
                        // Caches the fix and also notifies the instance callback, after the
                        // request's own callback.
                        updateLatestResult(location)

                        stopRequest(requestId)
                    } else {
                        callback.onLocationFail(LBSError(error, reason, gpsStatuses))
                        stopRequest(requestId)
                    }
                }

            }
        // The record is stored before the SDK registration, so stopRequest can find the listener
        // whenever the first result arrives.
        val listenerRef: WeakReference<TencentLocationListener> = WeakReference(listener)
        try {
            putRequest(requestId, Pair(weakCallbackRef, listenerRef))
        } catch (e: Exception) {
        }

        // The local listener variable is still in scope, so the weak reference resolves here.
        listenerRef.get()?.let { listener ->
            val retCode = locationManager?.requestLocationUpdates(request, listener) ?: -1
            // A missing manager counts as code -1. Any nonzero code is reported as a failure with
            // the collected statuses, and the record is removed.
            if (retCode != 0) {
                callback.onLocationFail(LBSError(retCode, "请求失败", gpsStatuses))
                stopRequest(requestId)
            }
        }

        // The same id is returned whether or not the SDK accepted the request; cancelRequest
        // expects this id.
        return requestId
    }

    /**
     * Returns the record for an id, or null once stopRequest has removed it.
     */
    private fun getRequest(key: Int): Pair<WeakReference<ILBS.LocationCallback>, WeakReference<TencentLocationListener>>? {
        synchronized(this) {
            return requests.get(key)
        }
    }

    /**
     * Copies an SDK fix into a new result; a null location gives zeros and empty strings. Both
     * cityCode and code receive the city code. The result passed to each request's callback comes
     * from here.
     */
    internal fun toBaseResult(location: TencentLocation?): LBSBaseResult {
        val result = LBSBaseResult()
        result.latitude = location?.latitude ?: 0.0
        result.longtitude = location?.longitude ?: 0.0
        result.altitude = location?.altitude ?: 0.0
        result.speed = location?.speed ?: 0f
        result.accuracy = location?.accuracy ?: 0f
        result.city = location?.city ?: ""
        result.cityCode = location?.cityCode ?: ""
        result.country = location?.nation ?: ""
        result.code = location?.cityCode ?: ""
        result.province = location?.province ?: ""
        result.district = location?.district ?: ""
        result.town = location?.town ?: ""
        result.village = location?.village ?: ""
        result.street = location?.street ?: ""
        result.mockGps = location?.isMockGps() ?: 0
        result.provider = location?.provider ?: ""
        return result
    }

    private fun putRequest(
        key: Int,
        value: Pair<WeakReference<ILBS.LocationCallback>, WeakReference<TencentLocationListener>>
    ) {
        synchronized(this) {
            // append is cheapest when keys arrive in increasing order; otherwise it falls back to
            // an ordinary insert, and an existing key is overwritten.
            requests.append(key, value)
            // The listener goes into the strong map only if the weak reference still holds it.
            value.second.get()?.let { listeners.put(key, it) }
        }
    }

    private fun removeRequest(key: Int) {
        synchronized(this) {
            requests.remove(key)
            listeners.remove(key)
        }
    }

    /**
     * Unregisters the listener from the SDK and drops both records. It does nothing when no record
     * exists or its listener reference is cleared, so a second call for the same id has no effect.
     */
    fun stopRequest(requestId: Int) {
        getRequest(requestId)?.second?.get()?.let {
            locationManager?.removeUpdates(it)
            removeRequest(requestId)
        }
    }

    /**
     * Reuses one cached result object and overwrites its fields. A null location sets latitude and
     * longitude to Double.MAX_VALUE, not the 0.0 that toBaseResult uses.
     */
    fun updateLatestResult(location: TencentLocation?) {
        if (latestResult == null) {
            latestResult = LBSBaseResult()
        }
        try {
            latestResult?.latitude = location?.latitude ?: Double.MAX_VALUE
            latestResult?.longtitude = location?.longitude ?: Double.MAX_VALUE
            latestResult?.altitude = location?.altitude ?: 0.0
            // The update time is the current clock, even for a null location.
            latestResult?.updateTimeMillis = System.currentTimeMillis()
            latestResult?.country = location?.nation ?: ""
            // Country name and country code both take the nation value.
            latestResult?.countryCode = location?.nation ?: ""
            latestResult?.city = location?.city ?: ""
            latestResult?.cityCode = location?.cityCode ?: ""
            latestResult?.province = location?.province ?: ""
            latestResult?.district = location?.district ?: ""
            latestResult?.street = location?.street ?: ""
            latestResult?.streetNum = location?.streetNo ?: ""
            latestResult?.speed = location?.speed ?: 0f
            latestResult?.accuracy = location?.accuracy ?: 0f
            latestResult?.provider = location?.provider ?: ""
            latestResult?.mockGps = location?.isMockGps() ?: 0
            // Each field is written under its own key; coordinates, altitude and speed are stored
            // as strings.
            kvStore.putString("latested_latitude", latestResult?.latitude.toString())
            kvStore.putString("latested_longtitude", latestResult?.longtitude.toString())
            kvStore.putString("latested_altitude", latestResult?.altitude.toString())
            kvStore.putString("latested_speed", latestResult?.speed.toString())
            kvStore.putLong("latested_update_time", latestResult?.updateTimeMillis ?: 0L)
            kvStore.putString("latested_country_name", latestResult?.country)
            kvStore.putString("latested_country_code", latestResult?.countryCode)
            kvStore.putString("latested_city_name", latestResult?.city)
            kvStore.putString("latested_city_code", latestResult?.cityCode)
            kvStore.putString("latested_province", latestResult?.province)
            kvStore.putString("latested_district", latestResult?.district)
            kvStore.putString("latested_street", latestResult?.street)
            kvStore.putString("latested_street_number", latestResult?.streetNum)
            kvStore.putInt("mock_gps", latestResult?.mockGps ?: 0)
            kvStore.putFloat("latested_accuracy", latestResult?.accuracy ?: 0f)
            kvStore.putString("lasted_provider", latestResult?.provider ?: "")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Notifies the instance callback, if one is set, with the cached object itself.
        latestResult?.let { callback?.onLocationSuccess(it) }
    }
}
