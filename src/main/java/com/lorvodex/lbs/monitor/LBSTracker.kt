/*
 * Records location-quality telemetry: each report method reads the foreground state, writes a
 * structured log line, and submits a sampled APM event to a background executor.
 * reportLocationResult handles single fixes, and on success it passes the fix to onLocationUpdate.
 * onLocationUpdate keeps the previous valid coordinate and a monotonic timestamp in this object's
 * fields, and raises a separate drift event when the implied speed between two fixes exceeds the
 * threshold. Session delivery and silence reports take statistics the caller has already computed,
 * and only log and forward them. Every method first hands its arguments to PatchProxy and returns
 * at once when it reports the call as handled.
 */
package com.lorvodex.lbs.monitor

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.lbs.LBSImplTypeEnum
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor

/**
 * LBS 链路追踪与质量上报
 *
 * 覆盖定位全链路事件（单次结果/距离/会话投递/异常告警）。
 */
object LBSTracker {
        /**
         * Every log line from this object uses this one tag, so result, drift and session entries
         * can be filtered together.
         */
        private const val TAG = "LocationUpload"
        
        // 告警阈值
        private const val SPEED_DRIFT_THRESHOLD = 300  // 距离告警阈值：300米/秒
        
        // 距离告警状态（缓存上一次位置，用于检测飘逸）
        private var lastLatitude = 0.0
        /**
         * These three cache fields are read and written only inside the synchronized
         * onLocationUpdate. A cached latitude or longitude of exactly 0.0 counts as "no previous
         * point".
         */
        private var lastLongitude = 0.0
        /**
         * This timestamp comes from SystemClock.elapsedRealtime, not wall-clock time, so the drift
         * time delta is not affected when the user changes the clock. A value of 0 means the cache
         * has not been seeded yet.
         */
        private var lastTimeMillis = 0L

    // ==================== 告警上报方法 ====================

    /**
     * 定位结果上报（带业务指标）
     */
    fun reportLocationResult(
        requestType: String,
        success: Boolean,
        cost: Long,
        locationSource: String = "engine",
        locationSourceDetail: String = "",
        errorCode: Int = 0,
        errorMsg: String = "",
        implType: LBSImplTypeEnum = LBSImplTypeEnum.LBS_IMPL_TYPE_EMPTY,
        result: LBSBaseResult? = null
    ) {
        // When the proxy reports that it handled the call, nothing below runs: no drift check, no
        // log and no event.
        if (PatchProxy.proxyVoid(arrayOf(requestType, success, cost, locationSource, locationSourceDetail, errorCode, errorMsg, implType, result), this, LBSTracker::class.java, 50321)) {
            return
        }
        // 定位成功时触发实时监控逻辑（完全解耦，不影响主定位流程）
        if (success) {
            // Drift detection runs synchronously on the caller's thread before the result log, so
            // any drift event is submitted before this call submits its own result event. Failed
            // fixes never touch the drift cache.
            onLocationUpdate(result, requestType, implType)
        }
        // The foreground state is read here on the calling thread and captured by the lambda, so
        // the event shows the state at report time, not the state when the executor runs the task.
        val status = getAppStatus()
        // accuracy stays null when result is null. The log then shows null, while the APM event
        // substitutes 0f.
        val accuracy = result?.accuracy

        // 调试日志
        LBSLog.logInfo(TAG, "LocationResultReport", extras = mapOf(
            "accuracy" to accuracy,
            "appStatus" to status,
            "code" to errorCode,
            "coordinateType" to result?.coordinateType,
            "costMs" to cost,
            "engineType" to toEngineType(implType),
            "gpsAccuracyStatus" to result?.gpsAccuracyStatus,
            "lat" to result?.latitude,
            "lng" to result?.longtitude,
            "locationSource" to locationSource,
            "locationSourceDetail" to locationSourceDetail,
            "msg" to errorMsg,
            "requestType" to requestType,
            "success" to success
        ))

        // APM 上报：定位成功率、错误码、来源
        LightExecutor.submitNamedFunctionShortIo("lbs_location_result") {
            // Null result fields become 0 in the event, so a failed request with no result reports
            // accuracy, gps_accuracy_status and coordinate_type as 0.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("lbs_location_result")
                    .sampleRate(1.0)
                    .putString("request_type", requestType)
                    .putInt("success", if (success) 1 else 0)
                    .putInt("code", errorCode)
                    .putString("msg", errorMsg)
                    .putLong("cost", cost)
                    .putInt("engine_type", toEngineType(implType))
                    .putString("location_source", locationSource)
                    .putString("location_source_detail", locationSourceDetail)
                    .putFloat("accuracy", result?.accuracy ?: 0f)
                    .putInt("gps_accuracy_status", result?.gpsAccuracyStatus ?: 0)
                    .putInt("coordinate_type", result?.coordinateType ?: 0)
                    // 计算数据新鲜度（从 result.updateTimeMillis 计算）：毫秒
                    .putLong("freshness", 
                        if (result != null && result.updateTimeMillis > 0L) {
                            // Freshness is the wall-clock age of the fix in milliseconds. For
                            // example, an updateTimeMillis that lies 1500 ms before now gives
                            // freshness 1500.
                            System.currentTimeMillis() - result.updateTimeMillis
                        } else {
                            // A missing result or a non-positive updateTimeMillis reports
                            // freshness 0, so 0 cannot be told apart from a fix that is perfectly
                            // fresh.
                            0L
                        }
                    )
                    .putInt("app_status", status)
            )
        }
    }

    /**
     * 上报定位漂移
     * 从 onLocationUpdate 内部调用
     */
    private fun reportLocationDrift(
        requestType: String,
        distance: Double,
        speed: Double,
        timeDelta: Double,
        lastLat: Double,
        lastLng: Double,
        lat: Double,
        lng: Double,
        accuracy: Float,
        gpsAccuracyStatus: Int,
        implType: LBSImplTypeEnum
    ) {
        // This method is only reached from onLocationUpdate, so it runs while that method holds
        // the object lock.
        if (PatchProxy.proxyVoid(arrayOf(requestType, distance, speed, timeDelta, lastLat, lastLng, lat, lng, accuracy, gpsAccuracyStatus, implType), this, LBSTracker::class.java, 50339)) {
            return
        }
        // Like the result report, the foreground state is captured before the task is submitted.
        val status = getAppStatus()

        // 日志：漂移告警（速度用于判定）
        LBSLog.logWarn(TAG, "LocationDriftReportFail", extras = mapOf(
            "accuracy" to accuracy,
            "appStatus" to status,
            "distanceM" to String.format("%.1f", distance),
            "engineType" to toEngineType(implType),
            "gpsAccuracyStatus" to gpsAccuracyStatus,
            "lastLat" to lastLat,
            "lastLng" to lastLng,
            "lat" to lat,
            "lng" to lng,
            "requestType" to requestType,
            "speedMps" to String.format("%.1f", speed),
            "timeDeltaS" to String.format("%.1f", timeDelta)
        ))

        // APM 上报：独立事件 lbs_location_drift，与 lbs_location_result 解耦
        LightExecutor.submitNamedFunctionShortIo("lbs_location_drift") {
            // The drift event carries distance, time and speed, but not the coordinates. The
            // before and after coordinates appear only in the warning log above.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("lbs_location_drift")
                    .sampleRate(1.0)
                    .putInt("engine_type", toEngineType(implType))
                    .putString("request_type", requestType)
                    .putInt("app_status", status)
                    .putDouble("distance", distance)
                    .putDouble("time_delta", timeDelta)
                    .putDouble("speed", speed)
                    .putFloat("accuracy", accuracy)
                    .putInt("gps_accuracy_status", gpsAccuracyStatus)
            )
        }
    }

    /**
     * 会话投递率统计
     */
    fun reportSessionDelivery(
        requestType: String,
        sessionDuration: Long,
        intervalMs: Long,
        expectedCount: Int,
        actualCount: Int,
        deliveryRate: Double,
        fgDuration: Long,
        fgExpectedCount: Int,
        fgActualCount: Int,
        fgDeliveryRate: Double,
        avgInterval: Long,
        maxInterval: Long,
        minInterval: Long,
        intervalStdDev: Double,
        implType: LBSImplTypeEnum,
        lat: Double,
        lng: Double,
        coordinateType: Int
    ) {
        // The caller computes every statistic, including both delivery rates and interval spread;
        // this method does no arithmetic on them.
        if (PatchProxy.proxyVoid(arrayOf(requestType, sessionDuration, intervalMs, expectedCount, actualCount, deliveryRate, fgDuration, fgExpectedCount, fgActualCount, fgDeliveryRate, avgInterval, maxInterval, minInterval, intervalStdDev, implType, lat, lng, coordinateType), this, LBSTracker::class.java, 50333)) {
            return
        }
        // The foreground state here is read at report time, separately from the foreground figures
        // passed in as arguments.
        val status = getAppStatus()

        // 调试日志
        LBSLog.logInfo(TAG, "SessionDeliveryReport", extras = mapOf(
            "actualCount" to actualCount,
            "appStatus" to status,
            "avgIntervalMs" to avgInterval,
            "coordinateType" to coordinateType,
            "deliveryRate" to String.format("%.1f", deliveryRate),
            "engineType" to toEngineType(implType),
            "expectedCount" to expectedCount,
            "fgActualCount" to fgActualCount,
            "fgDeliveryRate" to String.format("%.1f", fgDeliveryRate),
            "fgDurationMs" to fgDuration,
            "fgExpectedCount" to fgExpectedCount,
            "intervalMs" to intervalMs,
            "intervalStdDevMs" to String.format("%.1f", intervalStdDev),
            "lat" to lat,
            "lng" to lng,
            "maxIntervalMs" to maxInterval,
            "minIntervalMs" to minInterval,
            "requestType" to requestType,
            "sessionDurationMs" to sessionDuration
        ))

        // APM 上报
        LightExecutor.submitNamedFunctionShortIo("lbs_session_delivery") {
            // The event always sends code 0, an empty msg and cost 0. The lat and lng arguments go
            // only to the log, while coordinateType is sent in both places.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("lbs_session_delivery")
                    .sampleRate(1.0)
                    .putInt("code", 0)
                    .putString("msg", "")
                    .putInt("engine_type", toEngineType(implType))
                    .putLong("cost", 0L)
                    .putString("request_type", requestType)
                    .putInt("coordinate_type", coordinateType)
                    .putInt("app_status", status)
                    .putLong("session_duration", sessionDuration)
                    .putLong("interval", intervalMs)
                    .putInt("expected_count", expectedCount)
                    .putInt("actual_count", actualCount)
                    .putDouble("delivery_rate", deliveryRate)
                    .putLong("fg_duration", fgDuration)
                    .putInt("fg_expected_count", fgExpectedCount)
                    .putInt("fg_actual_count", fgActualCount)
                    .putDouble("fg_delivery_rate", fgDeliveryRate)
                    .putLong("avg_interval", avgInterval)
                    .putLong("max_interval", maxInterval)
                    .putLong("min_interval", minInterval)
                    .putDouble("interval_std_dev", intervalStdDev)
            )
        }
    }

    /**
     * 会话间隔告警（间隔突变检测）
     */
    fun reportSessionSilence(
        requestType: String,
        silenceDuration: Long,
        intervalMs: Long,
        silenceMultiplier: Double,
        implType: LBSImplTypeEnum
    ) {
        // This call uses the five-argument proxy form instead of an argument array, but the early
        // return behaves the same way.
        if (PatchProxy.proxyVoid5Para(requestType, silenceDuration, intervalMs, silenceMultiplier, implType, this, LBSTracker::class.java, 50337)) {
            return
        }
        // The log formats silenceMultiplier to one decimal place with the default locale, while
        // the event sends the raw double.
        val status = getAppStatus()

        // 调试日志
        LBSLog.logInfo(TAG, "SessionSilenceReport", extras = mapOf(
            "appStatus" to status,
            "engineType" to toEngineType(implType),
            "intervalMs" to intervalMs,
            "requestType" to requestType,
            "silenceDurationMs" to silenceDuration,
            "silenceMultiplier" to String.format("%.1f", silenceMultiplier)
        ))

        // APM 上报
        LightExecutor.submitNamedFunctionShortIo("lbs_session_silence") {
            // Silence events carry no coordinates and no result fields, only timing figures,
            // engine type and foreground state.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("lbs_session_silence")
                    .sampleRate(1.0)
                    .putInt("engine_type", toEngineType(implType))
                    .putString("request_type", requestType)
                    .putInt("app_status", status)
                    .putLong("silence_duration", silenceDuration)
                    .putLong("interval", intervalMs)
                    .putDouble("silence_multiplier", silenceMultiplier)
            )
        }
    }

    // ==================== 定位距离估算法 ====================

    /**
     * 定位更新回调（定位成功时触发）
     * 注意：调用方必须保证仅在定位成功时调用
     * 
     * @param result 定位结果
     * @param requestType 请求类型
     * @param implType 定位引擎类型
     */
    @Synchronized
    fun onLocationUpdate(result: LBSBaseResult?, requestType: String, implType: LBSImplTypeEnum) {
        // The @Synchronized annotation locks the LBSTracker object, so concurrent fixes cannot
        // interleave between reading and updating the cached point.
        if (PatchProxy.proxyVoid3Para(result, requestType, implType, this, LBSTracker::class.java, 50343)) {
            return
        }
        // A null or invalid result leaves the cache untouched, so the next valid fix is still
        // compared against the last valid one.
        if (result == null || !result.isLocationValid()) return
        
        // This monotonic time is used both for the time delta and as the new cached timestamp.
        val currentTime = SystemClock.elapsedRealtime()
        
        // 检测飘逸
        if (lastLatitude != 0.0 && lastLongitude != 0.0 && lastTimeMillis > 0L) {
            // The first valid fix, and any fix that follows a cached point at latitude or
            // longitude 0.0, skips this block and only seeds the cache.
            val distance = calculateDistance(
                lastLatitude,
                lastLongitude,
                result.latitude,
                result.longtitude
            )
            // The elapsed time converts from milliseconds to seconds: 2500 ms between fixes gives
            // 2.5 s.
            val timeDeltaSeconds = (currentTime - lastTimeMillis) / 1000.0
            
            // Two fixes in the same millisecond give a delta of 0. They are skipped instead of
            // dividing by zero, but the cache is still updated below.
            if (timeDeltaSeconds > 0) {
                // For example, 1000 m covered in 2.0 s gives 500 m/s.
                val speedMs = distance / timeDeltaSeconds
                // 500 m/s exceeds the 300 m/s threshold and is reported. A jump of 500 m in 2.0 s
                // (250 m/s) is not reported.
                if (speedMs > SPEED_DRIFT_THRESHOLD) {
                    // The cached values passed here are still the previous point, because the
                    // cache is updated only after this call.
                    reportLocationDrift(
                        requestType = requestType,
                        distance = distance,
                        speed = speedMs,
                        timeDelta = timeDeltaSeconds,
                        lastLat = lastLatitude,
                        lastLng = lastLongitude,
                        lat = result.latitude,
                        lng = result.longtitude,
                        accuracy = result.accuracy,
                        gpsAccuracyStatus = result.gpsAccuracyStatus,
                        implType = implType
                    )
                }
            }
        }
        
        // 更新缓存
        lastLatitude = result.latitude
        // The cache is overwritten after every valid fix, whether or not drift was reported, so
        // each comparison is against the immediately preceding valid fix.
        lastLongitude = result.longtitude
        // Because the timestamp is refreshed on every valid fix, a long gap followed by a big jump
        // is measured over the whole gap.
        lastTimeMillis = currentTime
    }

    /**
     * 计算两点间距离（Haversine 公式）
     * 
     * @param lat1 起点纬度
     * @param lng1 起点经度
     * @param lat2 终点纬度
     * @param lng2 终点经度
     * @return 距离（米）
     */
    private fun calculateDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // A proxied result must be a Double, because it is cast directly.
        val proxyResult = PatchProxy.proxy4Para(lat1, lng1, lat2, lng2, this, LBSTracker::class.java, 50345)
        if (proxyResult.isSupported) {
            return proxyResult.result as Double
        }
        // A spherical-Earth radius is used, so the distances are approximate.
        val r = 6371000.0 // 地球半径（米）
        // The coordinate differences are converted to radians: moving 1 degree of latitude gives
        // dLat ≈ 0.017453.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        // a is the haversine of the central angle. For a 1-degree north–south move it equals
        // sin²(0.0087266) ≈ 7.6e-5.
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // The atan2 form turns a into the central angle in radians; for the 1-degree example, c ≈
        // 0.017453.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        // 6371000 × 0.017453 ≈ 111195 m, which is the distance for one degree of latitude.
        return r * c
    }

    // ==================== 辅助方法 ====================

    /**
     * 转换定位类型为引擎类型
     */
    private fun toEngineType(type: LBSImplTypeEnum): Int {
        // A proxied result must be an Int, because it is cast directly.
        val proxyResult = PatchProxy.proxy1Para(type, this, LBSTracker::class.java, 50348)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Because this when is used as an expression and has no else branch, Kotlin requires it to
        // be exhaustive, so these four branches cover every LBSImplTypeEnum entry. Adding an entry
        // will not compile until it gets a code here.
        return when (type) {
            LBSImplTypeEnum.LBS_IMPL_TYPE_GP -> 2 // Google Play
            LBSImplTypeEnum.LBS_IMPL_TYPE_QQ -> 1 // Tencent
            LBSImplTypeEnum.LBS_IMPL_TYPE_SYSTEM -> 3 // System
            LBSImplTypeEnum.LBS_IMPL_TYPE_EMPTY -> 0 // Empty
        }
    }

    /**
     * 获取前后台状态
     */
    private fun getAppStatus(): Int {
        // A proxied result must be an Int, because it is cast directly.
        val proxyResult = PatchProxy.proxy0Para(this, LBSTracker::class.java, 50351)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // The value is passed through without change, so the app_status meaning in every event is
        // defined by AppForegroundObserver.
        return AppForegroundObserver.foregroundState
    }

}
