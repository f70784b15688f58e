/*
 * Wraps the location SDK behind ILBS. Each request method builds a TencentLocationRequest and an
 * inline listener, records both in listenerRefs under the callback's hashCode, and starts the
 * request. When a result arrives, the listener packs the SDK location into an LBSBaseResult and
 * gives it to the caller's callback. It also stores it through updateLastLocation, which writes
 * latestResult and kv, and forwards it to Dispatcher. getOrCreate builds one shared instance whose
 * init configures the SDK and a stored device ID. getLastLocation rebuilds the last location from
 * kv when memory is empty, and lower-accuracy results go to per-accuracy stores through
 * storeLatestLBSResult and notifyLocation.
 */
package com.lorvodex.lbs.q

import android.Manifest
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.util.SparseArray
import androidx.core.content.ContextCompat
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationManagerOptions
import com.tencent.map.geolocation.TencentLocationRequest
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.LBSImplTypeEnum
import com.lorvodex.lbs.LocationAccuracy
import com.lorvodex.lbs.SingleLocation
import com.lorvodex.lbs.cache.LocationCacheReader
import com.lorvodex.lbs.cache.LocationKvRouter
import com.lorvodex.lbs.dispatcher.Counter
import com.lorvodex.lbs.dispatcher.Dispatcher
import com.lorvodex.lbs.dispatcher.Tracker
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSCoordinateType
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.lang.ref.WeakReference
import java.util.EnumMap
import java.util.HashMap
import java.util.UUID

/**
 * 腾讯定位的实现类
 */
class LBSTencentImpl private constructor(val app: Application) : ILBS {
    /**
     * Store for the last HIGH-accuracy location fields and the device ID. init reads and writes
     * "loc_device_id", updateLastLocation writes the location keys and getLastLocation reads them
     * back.
     */
    private val kv = XhsKV.openKV("kv_location", null)
    /**
     * Monitor held around the multi-key location reads and writes when
     * Dispatcher.config.isKvLockEnabled() is true. A locked load and a locked store therefore do
     * not interleave key by key.
     */
    private val lock = Any()

    /**
     * Assigned at the end of init. Request methods reach it with ?. and treat a null result as SDK
     * error code -1.
     */
    private var locationManager: TencentLocationManager? = null
    /**
     * In-memory copy of the last location. It is null until getLastLocation loads it from kv or
     * updateLastLocation replaces it, and a null passed to updateLastLocation sets it back to
     * null.
     */
    private var latestResult: LBSBaseResult? = null

    /**
     * Checked first by getLastLocation. When non-null it is returned as is, without reading
     * latestResult or kv.
     */
    private var cachedResult: LBSBaseResult? = null
    /**
     * Optional observer that updateLatestResult and notifyLocation tell about each stored result.
     * While it is null those notifications are skipped.
     */
    private var locationCallback: ILBS.LocationCallback? = null
    /**
     * Latest valid result per non-HIGH accuracy, written by storeLatestLBSResult and read back by
     * notifyLocation. HIGH results are not kept here; they live in latestResult.
     */
    private val resultsByAccuracy = EnumMap<LocationAccuracy, LBSBaseResult>(LocationAccuracy::class.java)
    /**
     * Keyed by request ID, which is the callback's hashCode. Each entry holds weak references to
     * the caller's callback and to the SDK listener, and cancelRequest needs the listener
     * reference to unregister it. All access goes through the three synchronized helpers near the
     * end of the class.
     */
    private var listenerRefs =
        SparseArray<Pair<WeakReference<ILBS.LocationCallback>, WeakReference<TencentLocationListener>>>()

    //缓存GPS模块变化信息，用于回调上层错误分析
    internal var gpsStatusMap = HashMap<String, GPSModuleStatus>()

    /**
     * Runs once, from getOrCreate. The SDK extra-data flags and privacy flag are set before
     * TencentLocationManager.getInstance is called. The manager is then given a device ID that is
     * reused from kv when present.
     */
    init {
        TencentLocationManagerOptions.setExtraData("disableNmeaListener", "true")
        TencentLocationManagerOptions.setExtraData("disableStatusListener", "true")
        TencentLocationManager.setUserAgreePrivacy(true)
        val manager = TencentLocationManager.getInstance(app)
        // A null or empty stored value both count as no ID. In that case a random UUID string is
        // generated and written back, so the next construction reads the same ID instead of making
        // a new one.
        var deviceId = kv.getString("loc_device_id", "")
        if (deviceId.isNullOrEmpty()) {
            deviceId = UUID.randomUUID().toString()
            kv.putString("loc_device_id", deviceId)
            LBSLog.logWarn(
                "Lifecycle",
                "LocationInitCreateNewDid",
                extras = mapOf("deviceId" to deviceId)
            )
        }
        // Logged on every construction, whether the ID was just created or read from kv.
        LBSLog.logWarn(
            "Lifecycle",
            "LocationInitSetDeviceId",
            extras = mapOf("deviceId" to deviceId)
        )

        // locationManager is assigned only after the device ID is set, so request methods never
        // reach a manager that has no ID.
        manager.setDeviceID(app, deviceId)
        locationManager = manager
    }

    /**
     * Only ACCESS_COARSE_LOCATION is checked. A granted coarse permission returns true even if
     * fine location is denied, and the state of the device's location service plays no part.
     */
    override fun isAvailable(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * One-shot GPS-first request. The listener cancels its own entry after the first callback,
     * whether it succeeds or fails. The returned ID is what cancelRequest expects. The SDK's
     * return code from requestLocationUpdates is not checked on this path, unlike the two update
     * methods.
     */
    override fun requestForceGps(callback: ILBS.LocationCallback): Int {
        LBSLog.logInfo("LocationGPS", "RequestLocationByForceGPS")
        // The ID is callback.hashCode(), so calls made with the same callback object produce the
        // same ID and share one listenerRefs key.
        val requestId = callback.hashCode()
        val reference = WeakReference<ILBS.LocationCallback>(callback)
        // GPS is allowed and preferred and anti-mock detection is on. The level, mode and timeout
        // numbers are passed to the SDK exactly as written.
        val request = TencentLocationRequest.create()
            .setAllowGPS(true)
            .setRequestLevel(4)
            .setLocMode(12)
            .setGpsFirst(true)
            .setGpsFirstTimeOut(5)
            .setEnableAntiMock(true)
        // A local strong reference keeps this listener alive until the request is issued below.
        val listener = object : TencentLocationListener {
            override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
                // Reset on every callback, success or failure, before anything is dispatched.
                SingleLocation.getInstance().setProviderChecked(false)
                if (errorCode == 0) {
                    // The callback gets its own packed object. A second, separate LBSBaseResult is
                    // packed from the same location for storage and Dispatcher, so changes the
                    // callback makes to its copy do not reach the stored result.
                    callback.onLocationSuccess(packLocation(location))
                    val result = packLocation(location)
                    // Writes kv and latestResult and notifies locationCallback. This happens
                    // before the request is cancelled and before Dispatcher hears of it.
                    updateLatestResult(result)
                    // One-shot: the first success removes the listener from the SDK and drops the
                    // listenerRefs entry.
                    cancelRequest(requestId)
                    Dispatcher.onLocationSuccess(result)
                    Dispatcher.onOnceLocationSuccess(result)
                } else {
                    // The error is built with the shared gpsStatusMap. Every listener of this
                    // class and the standalone listener classes write into that map through
                    // onStatusUpdate.
                    val error = LBSError(errorCode, reason, gpsStatusMap)
                    callback.onLocationFail(error)
                    cancelRequest(requestId)
                    Dispatcher.onLocationError(error)
                }

            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                if (!name.isNullOrEmpty()) {
                    // One entry per module name. A later status for the same name overwrites the
                    // earlier one, and null or empty names are ignored.
                    gpsStatusMap[name] = GPSModuleStatus(status, desc)
                }
            }
        }
        val listenerRef = WeakReference<TencentLocationListener>(listener)
        // Any exception while recording the pair is swallowed and the request is still issued.
        // cancelRequest then finds no entry for this ID.
        try {
            putListenerPair(requestId, Pair(reference, listenerRef))
        } catch (e: Exception) {
        }
        if (listenerRef.get() != null) {
            locationManager?.requestLocationUpdates(request, listener)
            // Counter.addConfiguredCount is called only on the one-shot paths, here and in
            // requestLocationOnce, and not for continuous updates.
            Counter.addConfiguredCount()
        }
        return requestId
    }


    /**
     * Starts continuous updates every intervalMs. Successes keep flowing until the request is
     * cancelled, and failures are held back by the retry rule inside the listener. Calling
     * removeLocationUpdates or cancelRequest with the returned ID stops it.
     */
    override fun requestLocationUpdates(
            accuracy: Int,
            intervalMs: Long,
            callback: ILBS.LocationCallback,
            retryTimes: Int
    ): Int {
        val requestId = callback.hashCode()
        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationUpdates",
            extras = mapOf(
                "accuracy" to accuracy,
                "intervalMs" to intervalMs,
                "requestId" to requestId,
                "retryTimes" to retryTimes
            )
        )


        val reference = WeakReference<ILBS.LocationCallback>(callback)
        // Duplicate guard. If an entry already exists for this callback, the existing ID is
        // returned and nothing new is started, so the accuracy, intervalMs and retryTimes of this
        // call are ignored.
        if (findListenerPair(requestId) != null) {
            LBSLog.logInfo(
                "LocationGPS",
                "RequestLocationUpdatesRepeatRequest",
                extras = mapOf("requestId" to requestId)
            )
            return requestId
        }

        val request = TencentLocationRequest.create().setEnableAntiMock(true)
        request.setInterval(intervalMs)
        // Accuracy values 0, 1, 3 and 4 pass through unchanged. Any other value maps to level 0,
        // so 2 or 7 both request level 0.
        request.setRequestLevel(
            when (accuracy) {
                0 -> 0
                1 -> 1
                3 -> 3
                4 -> 4
                else -> 0
            }
        )
        // A local strong reference keeps this listener alive until the request is issued below.
        val listener = object : TencentLocationListener {
            // Counts failures for this request only. Successes do not reset it, so retryTimes
            // limits the total number of failures over the whole life of the request, not
            // consecutive ones.
            private var errorCount = 0
            override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
                LBSLog.logInfo(
                    "LocationGPS",
                    "RequestLocationUpdatesOnLocation",
                    extras = mapOf("errorCode" to errorCode, "reason" to reason, "requestId" to requestId)
                )
                SingleLocation.getInstance().setProviderChecked(false)
                if (errorCode == 0) {
                    // As in requestForceGps, the callback's object and the stored and dispatched
                    // object are two separate packs of the same location.
                    callback.onLocationSuccess(packLocation(location))
                    val result = packLocation(location)
                    updateLatestResult(result)
                    // Unlike the one-shot paths, a success does not cancel the request, and
                    // Dispatcher.onOnceLocationSuccess is not called.
                    Dispatcher.onLocationSuccess(result)
                } else {
                    // Pre-increment: the first retryTimes failures are dropped so the request can
                    // retry. With retryTimes = 1, the first failure is dropped and the second is
                    // forwarded. The forwarded failure also cancels the request.
                    if (++errorCount <= retryTimes) return
                    // Dispatcher is not told about this failure; only the one-shot paths call
                    // Dispatcher.onLocationError.
                    callback.onLocationFail(LBSError(errorCode, reason, gpsStatusMap))
                    cancelRequest(requestId)
                }
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                if (!name.isNullOrEmpty()) {
                    gpsStatusMap[name] = GPSModuleStatus(status, desc)
                }
            }
        }
        val listenerRef = WeakReference<TencentLocationListener>(listener)

        // The pair is recorded before the SDK call. That way a non-zero return code can be cleaned
        // up through cancelRequest just below.
        putListenerPair(requestId, Pair(reference, listenerRef))
        if (listenerRef.get() != null) {
            // A null manager counts as error -1. Any non-zero code is reported to the callback
            // with a fixed message and the entry is removed. Only code 0 leaves the request
            // running.
            val err = locationManager?.requestLocationUpdates(request, listener)
                ?: -1
            if (err != 0) {
                callback.onLocationFail(LBSError(err, "请求失败", gpsStatusMap))
                cancelRequest(requestId)
            }
        }
        return requestId
    }

    /**
     * Returns, in order: cachedResult if set; otherwise latestResult if it is already in memory;
     * otherwise a result rebuilt from kv and kept in latestResult. Missing keys fall back to their
     * defaults, so an empty store yields an object with latitude and longitude 0.0 and
     * updateTimeMillis 0, not null. A parse failure is logged, and whatever latestResult then
     * holds is returned, possibly filled only up to the failing key.
     */
    override fun getLastLocation(): LBSBaseResult? {
        cachedResult?.let {
            return it
        }
        try {
            if (latestResult == null) {
                // The flag is read on every call. With it on, the whole load runs under lock, so
                // it cannot interleave with a locked write in updateLastLocation.
                if (Dispatcher.config.isKvLockEnabled()) {
                    synchronized(lock) {
                        latestResult = LBSBaseResult()
                        latestResult?.apply {
                            // Latitude, longitude, altitude and speed are stored as strings and
                            // parsed back here. A stored value that is not a number throws, which
                            // ends the load in the catch below.
                            latitude = kv.getString("latested_latitude", "0.0").toDouble()
                            longtitude = kv.getString("latested_longtitude", "0.0").toDouble()
                            updateTimeMillis = kv.getLong("latested_update_time", 0L)
                            altitude = kv.getString("latested_altitude", "0.0").toDouble()
                            speed = kv.getString("latested_speed", "0.0").toFloat()
                            accuracy = kv.getFloat("latested_accuracy", 0.0f)
                            country = kv.getString("latested_country_name", "")
                            code = kv.getString("latested_code", "")
                            countryCode = kv.getString("latested_country_code", "")
                            city = kv.getString("latested_city_name", "")
                            cityCode = kv.getString("latested_city_code", "")
                            province = kv.getString("latested_province", "")
                            district = kv.getString("latested_district", "")
                            town = kv.getString("latested_town", "")
                            village = kv.getString("latested_village", "")
                            street = kv.getString("latested_street", "")
                            streetNum = kv.getString("latested_street_number", "")
                            mockGps = kv.getInt("mock_gps", 0)
                            provider = kv.getString("lasted_provider", "")
                            gpsAccuracyStatus = kv.getInt("gpsStatus", 0)
                            isFake = kv.getBoolean("is_fake", false)
                            cacheScore = kv.getInt("cache_score", 0)
                            coordinateType = kv.getInt("lasted_coordinate_type", LBSCoordinateType.COORDINATE_TYPE_UNKNOWN.value)
                        }
                    }
                } else {
                    // This branch reads fewer keys than the locked one. code, town, village and
                    // cacheScore keep their LBSBaseResult defaults, matching the unlocked branch
                    // of updateLastLocation, which does not write them.
                    latestResult = LBSBaseResult()
                    latestResult?.apply {
                        latitude = kv.getString("latested_latitude", "0.0").toDouble()
                        longtitude = kv.getString("latested_longtitude", "0.0").toDouble()
                        updateTimeMillis = kv.getLong("latested_update_time", 0L)
                        altitude = kv.getString("latested_altitude", "0.0").toDouble()
                        speed = kv.getString("latested_speed", "0.0").toFloat()
                        accuracy = kv.getFloat("latested_accuracy", 0.0f)
                        country = kv.getString("latested_country_name", "")
                        countryCode = kv.getString("latested_country_code", "")
                        city = kv.getString("latested_city_name", "")
                        cityCode = kv.getString("latested_city_code", "")
                        province = kv.getString("latested_province", "")
                        district = kv.getString("latested_district", "")
                        street = kv.getString("latested_street", "")
                        streetNum = kv.getString("latested_street_number", "")
                        mockGps = kv.getInt("mock_gps", 0)
                        provider = kv.getString("lasted_provider", "")
                        gpsAccuracyStatus = kv.getInt("gpsStatus", 0)
                        isFake = kv.getBoolean("is_fake", false)
                        coordinateType = kv.getInt("lasted_coordinate_type", LBSCoordinateType.COORDINATE_TYPE_UNKNOWN.value)
                    }
                }

            }
        } catch (e: Throwable) {
            // The exception is logged and not rethrown, so callers still receive latestResult,
            // which may be partly filled or null.
            LBSLog.logError(
                "LocationCache",
                "GetLatestLocationFail",
                extras = mapOf("errorMsg" to (e.message ?: e.toString())),
                throwable = e
            )
        }
        LBSLog.logInfo(
            "LocationCache",
            "GetLatestLocationCoordinateType",
            extras = mapOf("coordinateType" to latestResult?.coordinateType)
        )
        return latestResult
    }

    /**
     * Same flow as requestLocationUpdates, with GPS allowed, a different mode, and optional
     * foreground-service location. Foreground location is turned on only when both notificationId
     * and notification are non-null. This happens before the duplicate check, so a repeated call
     * with the same callback still applies it. removeLocationUpdates is the matching stop call,
     * since it also disables foreground location.
     */
    override fun requestLocationUpdatesBackground(
            accuracy: Int,
            intervalMs: Long,
            callback: ILBS.LocationCallback,
            notificationId: Int?,
            notification: Notification?,
            retryTimes: Int
    ): Int {
        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationUpdatesBackground",
            extras = mapOf(
                "intervalMs" to intervalMs,
                "notificationId" to notificationId,
                "requestLevel" to accuracy,
                "retryTimes" to retryTimes
            )
        )

        //前台服务相关
        if (notificationId != null && notification != null)
            locationManager?.enableForegroundLocation(notificationId, notification)

        val requestId = callback.hashCode()
        val reference = WeakReference<ILBS.LocationCallback>(callback)
        // A duplicate returns the existing ID without logging, unlike requestLocationUpdates.
        if (findListenerPair(requestId) != null) {
            return requestId
        }
        val request = TencentLocationRequest.create().setEnableAntiMock(true)
        // Same mapping as requestLocationUpdates: any accuracy other than 0, 1, 3 or 4 becomes
        // level 0.
        request.setRequestLevel(
            when (accuracy) {
                0 -> 0
                1 -> 1
                3 -> 3
                4 -> 4
                else -> 0
            }
        )
        request.setInterval(intervalMs)
        request.setAllowGPS(true)
        request.setLocMode(10)
        // A local strong reference keeps this listener alive until the request is issued below.
        val listener = object : TencentLocationListener {
            // Per-request failure count. With retryTimes = 2, the first two failures return early
            // and the third is forwarded and cancels the request. With retryTimes = 0, the first
            // failure is forwarded.
            private var errorCount = 0
            override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
                LBSLog.logInfo(
                    "LocationGPS",
                    "RequestLocationUpdatesBackgroundOn",
                    extras = mapOf("errorCode" to errorCode, "reason" to reason, "requestId" to requestId)
                )
                SingleLocation.getInstance().setProviderChecked(false)
                if (errorCode == 0) {
                    // Two separate packs again: one for the callback, and one that is stored and
                    // sent to Dispatcher.
                    callback.onLocationSuccess(packLocation(location))
                    val result = packLocation(location)
                    updateLatestResult(result)
                    Dispatcher.onLocationSuccess(result)
                } else {
                    if (++errorCount <= retryTimes) return
                    callback.onLocationFail(LBSError(errorCode, reason, gpsStatusMap))
                    cancelRequest(requestId)
                }
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                if (!name.isNullOrEmpty()) {
                    gpsStatusMap[name] = GPSModuleStatus(status, desc)
                }
            }
        }
        val listenerRef = WeakReference<TencentLocationListener>(listener)

        putListenerPair(requestId, Pair(reference, listenerRef))
        if (listenerRef.get() != null) {
            // A null manager becomes -1. Any non-zero code fails the callback and drops the entry,
            // but foreground location stays enabled until removeLocationUpdates runs.
            val err = locationManager?.requestLocationUpdates(request, listener)
                ?: -1
            if (err != 0) {
                callback.onLocationFail(LBSError(err, "请求失败", gpsStatusMap))
                cancelRequest(requestId)
            }
        }
        return requestId
    }

    /**
     * Sets latestResult to location and writes its fields to kv under the keys getLastLocation
     * reads. With a null location, latestResult becomes null. The numeric, flag and provider keys
     * get 0, false or empty values, and the remaining text keys are passed null. Exceptions only
     * print a stack trace.
     */
    override fun updateLastLocation(location: LBSBaseResult?) {
        LBSLog.logInfo(
            "LocationCache",
            "StoreLatestLBSResultCoordinateType",
            extras = mapOf("coordinateType" to location?.coordinateType)
        )

        if (latestResult == null)
            latestResult = LBSBaseResult()
        try {
            latestResult = location
            // With the lock flag on, all writes happen under lock, so a locked getLastLocation
            // never reads a mix of old and new keys. This branch also writes code, town, village
            // and cacheScore, which the unlocked branch leaves untouched.
            if (Dispatcher.config.isKvLockEnabled()) {
                synchronized(lock) {
                    kv.putString("latested_latitude", (latestResult?.latitude ?: 0.0).toString())
                    kv.putString("latested_longtitude", (latestResult?.longtitude ?: 0.0).toString())
                    kv.putString("latested_altitude", (latestResult?.altitude ?: 0.0).toString())
                    kv.putString("latested_speed", (latestResult?.speed ?: 0.0f).toString())
                    kv.putLong("latested_update_time", latestResult?.updateTimeMillis ?: 0L)
                    kv.putString("latested_country_name", latestResult?.country)
                    kv.putString("latested_code", latestResult?.code)
                    kv.putString("latested_country_code", latestResult?.countryCode)
                    kv.putString("latested_city_name", latestResult?.city)
                    kv.putString("latested_city_code", latestResult?.cityCode)
                    kv.putString("latested_province", latestResult?.province)
                    kv.putString("latested_district", latestResult?.district)
                    kv.putString("latested_town", latestResult?.town)
                    kv.putString("latested_village", latestResult?.village)
                    kv.putString("latested_street", latestResult?.street)
                    kv.putString("latested_street_number", latestResult?.streetNum)
                    kv.putInt("mock_gps", latestResult?.mockGps ?: 0)
                    kv.putFloat("latested_accuracy", latestResult?.accuracy ?: 0.0f)
                    kv.putString("lasted_provider", latestResult?.provider ?: "")
                    kv.putInt("gpsStatus", latestResult?.gpsAccuracyStatus ?: 0)
                    kv.putBoolean("is_fake", latestResult?.isFake ?: false)
                    kv.putInt("cache_score", latestResult?.cacheScore ?: 0)
                    kv.putInt("lasted_coordinate_type", latestResult?.coordinateType ?: 0)
                }
            } else {
                // The unlocked branch writes the same keys minus code, town, village and
                // cache_score. getLastLocation's unlocked branch reads the same reduced set.
                kv.putString("latested_latitude", (latestResult?.latitude ?: 0.0).toString())
                kv.putString("latested_longtitude", (latestResult?.longtitude ?: 0.0).toString())
                kv.putString("latested_altitude", (latestResult?.altitude ?: 0.0).toString())
                kv.putString("latested_speed", (latestResult?.speed ?: 0.0f).toString())
                kv.putLong("latested_update_time", latestResult?.updateTimeMillis ?: 0L)
                kv.putString("latested_country_name", latestResult?.country)
                kv.putString("latested_country_code", latestResult?.countryCode)
                kv.putString("latested_city_name", latestResult?.city)
                kv.putString("latested_city_code", latestResult?.cityCode)
                kv.putString("latested_province", latestResult?.province)
                kv.putString("latested_district", latestResult?.district)
                kv.putString("latested_street", latestResult?.street)
                kv.putString("latested_street_number", latestResult?.streetNum)
                kv.putInt("mock_gps", latestResult?.mockGps ?: 0)
                kv.putFloat("latested_accuracy", latestResult?.accuracy ?: 0.0f)
                kv.putString("lasted_provider", latestResult?.provider ?: "")
                kv.putInt("gpsStatus", latestResult?.gpsAccuracyStatus ?: 0)
                kv.putBoolean("is_fake", latestResult?.isFake ?: false)
                kv.putInt("lasted_coordinate_type", latestResult?.coordinateType ?: 0)
            }
        } catch (t:  Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Asks for one fresh fix delivered on the main looper. The listener forwards the first result,
     * success or failure, then cancels itself, so failures are reported at once. The returned ID
     * is callback.hashCode().
     */
    override fun requestLocationOnce(accuracy: Int, intervalMs: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int {
        val requestId = callback.hashCode()
        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationOnce",
            extras = mapOf(
                "accuracy" to accuracy,
                "intervalMs" to intervalMs,
                "requestId" to requestId,
                "retryTimes" to retryTimes
            )
        )

        val reference = WeakReference<ILBS.LocationCallback>(callback)
        // If the duplicate lookup throws, the error is logged and the call carries on as a new
        // request.
        try {
            if (findListenerPair(requestId) != null) {
                LBSLog.logInfo(
                    "LocationGPS",
                    "RequestLocationOnceRepeatRequest",
                    extras = mapOf("requestId" to requestId)
                )
                return requestId
            }
        } catch (e: Exception) {
            LBSLog.logError(
                "LocationGPS",
                "RequestLocationOnceGetLocationFail",
                extras = mapOf("errorMsg" to (e.message ?: e.toString()), "requestId" to requestId),
                throwable = e
            )
        }

        // Same accuracy mapping as the update methods: unlisted values become level 0.
        val request = TencentLocationRequest.create().setEnableAntiMock(true)
        request.setRequestLevel(
            when (accuracy) {
                0 -> 0
                1 -> 1
                3 -> 3
                4 -> 4
                else -> 0
            }
        )

        // A local strong reference keeps this listener alive until the request is issued below.
        val listener = object : TencentLocationListener {
            override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
                LBSLog.logInfo(
                    "LocationGPS",
                    "RequestLocationOnceOnLocation",
                    extras = mapOf("errorCode" to errorCode, "reason" to reason, "requestId" to requestId)
                )

                SingleLocation.getInstance().setProviderChecked(false)
                if (errorCode == 0) {
                    // On success the order is: callback, then persist and notify locationCallback,
                    // then unregister, then both Dispatcher success hooks.
                    callback.onLocationSuccess(packLocation(location))
                    val result = packLocation(location)
                    updateLatestResult(result)
                    cancelRequest(requestId)
                    Dispatcher.onLocationSuccess(result)
                    Dispatcher.onOnceLocationSuccess(result)
                } else {
                    // A failure is forwarded right away with no retry, then the request is
                    // cancelled and Dispatcher.onLocationError runs.
                    val error = LBSError(errorCode, reason, gpsStatusMap)
                    callback.onLocationFail(error)
                    cancelRequest(requestId)
                    Dispatcher.onLocationError(error)
                }
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                if (!name.isNullOrEmpty()) {
                    gpsStatusMap[name] = GPSModuleStatus(status, desc)
                }
            }
        }
        val listenerRef = WeakReference<TencentLocationListener>(listener)
        try {
            // A failed insert is logged and the request still starts. cancelRequest later finds no
            // entry for this ID.
            putListenerPair(requestId, Pair(reference, listenerRef))
        } catch (e: Exception) {
            LBSLog.logError(
                "LocationGPS",
                "RequestLocationOncePutIntoFail",
                extras = mapOf("errorMsg" to (e.message ?: e.toString()), "requestId" to requestId),
                throwable = e
            )
        }

        // The local strong reference above keeps the listener reachable here.
        listenerRef.get()?.let {
            Counter.addConfiguredCount()
            // The interval is set to 10 * 1000 = 10 000 ms on the request handed to
            // requestSingleFreshLocation.
            request.setInterval(10*1000L)
            // Results arrive on the main looper whatever thread made the call. A null manager
            // counts as -1, and any non-zero code fails the callback and drops the entry.
            val err = locationManager?.requestSingleFreshLocation(request, listener, Looper.getMainLooper())
                ?: -1
            if (err != 0) {
                callback.onLocationFail(LBSError(err, "请求失败", gpsStatusMap))
                cancelRequest(requestId)
            }
        }
        return requestId
    }

    /**
     * Acts only when an entry exists and its weak listener reference still resolves. Then it
     * unregisters that listener from the SDK and removes the entry. With no entry it returns at
     * once, and with a collected listener the entry is left in listenerRefs. A second call for the
     * same ID does nothing.
     */
    override fun cancelRequest(requestId: Int) {
        val pair = findListenerPair(requestId) ?: return
        pair.second?.get()?.let {
            locationManager?.removeUpdates(it)
            removeListenerPair(requestId)
        }
    }

    /**
     * The foreground-location call is not tied to requestId, so it runs even when requestId has no
     * entry. The true argument goes to the SDK unchanged.
     */
    override fun removeLocationUpdates(requestId: Int) {
        cancelRequest(requestId)
        locationManager?.disableForegroundLocation(true)
    }

    override fun getImplType(): LBSImplTypeEnum {
        return LBSImplTypeEnum.LBS_IMPL_TYPE_QQ
    }

    /**
     * Persists through updateLastLocation, then notifies locationCallback with latestResult, which
     * now equals location. A null location therefore reaches no observer.
     */
    fun updateLatestResult(location: LBSBaseResult?) {
        updateLastLocation(location)
        latestResult?.let { result ->
            locationCallback?.onLocationSuccess(result)
        }
    }

    /**
     * All three listenerRefs helpers synchronize on this instance, so request methods and listener
     * callbacks on different threads see a consistent map.
     */
    fun findListenerPair(requestId: Int): Pair<WeakReference<ILBS.LocationCallback>?, WeakReference<TencentLocationListener>?>? = synchronized(this) {
        listenerRefs.get(requestId)
    }

    /**
     * SparseArray.append falls back to put when the key is not above every existing key, and put
     * replaces an existing value. A repeated ID therefore keeps only the newest pair.
     */
    fun putListenerPair(requestId: Int, pair: Pair<WeakReference<ILBS.LocationCallback>, WeakReference<TencentLocationListener>>) = synchronized(this) {
        listenerRefs.append(requestId, pair)
    }

    private fun removeListenerPair(requestId: Int) = synchronized(this) {
        listenerRefs.remove(requestId)
    }

    /**
     * HIGH accuracy goes to the main store through updateLastLocation, with no validity check, so
     * null is stored too. Other accuracies are stored only when location is non-null and
     * isLocationValid(). They go into resultsByAccuracy and into the store LocationKvRouter
     * returns for that accuracy, inside LocationCacheReader.runWithAccuracy. An invalid or null
     * lower-accuracy location is dropped without logging.
     */
    fun storeLatestLBSResult(accuracy: LocationAccuracy, location: LBSBaseResult?) {
        if (accuracy == LocationAccuracy.HIGH) {
            updateLastLocation(location)
        } else if (location != null && location.isLocationValid()) {
            LocationCacheReader.runWithAccuracy(accuracy) {
                try {
                    resultsByAccuracy[accuracy] = location
                    // This local kv hides the instance field, so the writes below go to the store
                    // for this accuracy, not to "kv_location".
                    val kv = LocationKvRouter.getKv(accuracy)
                    // Same keys and string encodings as the locked branch of updateLastLocation,
                    // so every store shares one key layout.
                    kv.putString("latested_latitude", location.latitude.toString())
                    kv.putString("latested_longtitude", location.longtitude.toString())
                    kv.putString("latested_altitude", location.altitude.toString())
                    kv.putString("latested_speed", location.speed.toString())
                    kv.putLong("latested_update_time", location.updateTimeMillis)
                    kv.putString("latested_country_name", location.country)
                    kv.putString("latested_code", location.code)
                    kv.putString("latested_country_code", location.countryCode)
                    kv.putString("latested_city_name", location.city)
                    kv.putString("latested_city_code", location.cityCode)
                    kv.putString("latested_province", location.province)
                    kv.putString("latested_district", location.district)
                    kv.putString("latested_town", location.town)
                    kv.putString("latested_village", location.village)
                    kv.putString("latested_street", location.street)
                    kv.putString("latested_street_number", location.streetNum)
                    kv.putInt("mock_gps", location.mockGps)
                    kv.putFloat("latested_accuracy", location.accuracy)
                    kv.putString("lasted_provider", location.provider)
                    kv.putInt("gpsStatus", location.gpsAccuracyStatus)
                    kv.putBoolean("is_fake", location.isFake)
                    kv.putInt("cache_score", location.cacheScore)
                    kv.putInt("lasted_coordinate_type", location.coordinateType)
                } catch (e: Exception) {
                    // A failed write is logged and swallowed. resultsByAccuracy was already
                    // updated, so memory can hold a newer value than the store.
                    LBSLog.logError(
                        "LocationCache",
                        "StoreLatestLBSResultFail",
                        extras = mapOf(
                            "accuracy" to accuracy,
                            "errorMsg" to (e.message ?: e.toString())
                        ),
                        throwable = e
                    )
                }
            }
        }
    }

    /**
     * HIGH is persisted and announced through updateLatestResult. Otherwise the result is stored,
     * and locationCallback is told about whatever resultsByAccuracy now holds for that accuracy.
     * If the new location was invalid, that is the previous entry, so the observer receives the
     * older result again; with no earlier entry, nobody is notified.
     */
    fun notifyLocation(accuracy: LocationAccuracy, location: LBSBaseResult?) {
        if (accuracy == LocationAccuracy.HIGH) {
            updateLatestResult(location)
            return
        }

        storeLatestLBSResult(accuracy, location)
        resultsByAccuracy[accuracy]?.let {
            locationCallback?.onLocationSuccess(it)
        }
    }

    //分离转换逻辑: 0 为 WGS84，1 为 GCJ02
    private fun coordinateTypeOf(type: Int?) : LBSCoordinateType {
        // A null input gives UNKNOWN, and so does any code other than 0 or 1; for example 2 maps
        // to COORDINATE_TYPE_UNKNOWN.
        type ?: return LBSCoordinateType.COORDINATE_TYPE_UNKNOWN
        return when(type) {
            0 -> LBSCoordinateType.COORDINATE_TYPE_WGS84
            1 -> LBSCoordinateType.COORDINATE_TYPE_GCJ02
            else -> LBSCoordinateType.COORDINATE_TYPE_UNKNOWN
        }
    }

    /**
     * Builds a new LBSBaseResult from an SDK location and returns a fresh object on every call.
     * When location is null, every field takes its 0, 0f, 0L or empty default, so the result has
     * latitude and longitude 0.0 rather than being null.
     */
    internal fun packLocation(location: TencentLocation?): LBSBaseResult {
        LBSLog.logInfo(
            "LocationGPS",
            "PackLocationCoordinateType",
            extras = mapOf("coordinateType" to location?.coordinateType)
        )
        return LBSBaseResult().apply {
            latitude = location?.latitude ?: 0.0
            longtitude = location?.longitude ?: 0.0
            altitude = location?.altitude ?: 0.0
            speed = location?.speed ?: 0f
            accuracy = location?.accuracy ?: 0f
            city = location?.city ?: ""
            cityCode = location?.cityCode ?: ""
            country = location?.nation ?: ""

            // code receives the same SDK cityCode that cityCode does.
            code = location?.cityCode ?: ""
            province = location?.province ?: ""
            district = location?.district ?: ""
            town = location?.town ?: ""
            village = location?.village ?: ""
            street = location?.street ?: ""
            mockGps = location?.isMockGps() ?: 0
            provider = location?.provider ?: ""
            gpsAccuracyStatus = location?.getGPSRssi() ?: 0
            updateTimeMillis = location?.time ?: 0L
            // The stored value is the LBSCoordinateType value, mapped from the SDK integer through
            // coordinateTypeOf.
            coordinateType = coordinateTypeOf(location?.coordinateType).value
            //标记伪造的位置
            if (location != null && location.sourceProvider == "fake" && location.fakeReason == 16) {
                // isFake is only ever set to true here. For any other location it keeps the
                // LBSBaseResult default.
                isFake = true
            }
        }
    }

    data class TxConfig(var locMode: Int, var gpsFirst: Boolean)

    companion object {
        /**
         * Volatile so the unlocked first check in getOrCreate sees an instance that another thread
         * has fully published.
         */
        @Volatile
        private var instance: LBSTencentImpl? = null

        /**
         * Double-checked creation. Only the first caller constructs the instance, logs and reports
         * the count. Later calls return that instance and ignore their own app argument.
         */
        fun getOrCreate(app: Application): LBSTencentImpl {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LBSTencentImpl(app)
                        LBSLog.logWarn("Lifecycle", "TencentInit")
                        Tracker.reportRequestOnceCount()
                    }
                }
            }
            return instance!!
        }
    }
}
