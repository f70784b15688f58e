/*
 * Acts as an ILBS implementation that cannot locate. Each request method logs an error, reports
 * failure to the callback synchronously and returns -1. The other methods do nothing or return
 * fixed values, and one lazily created status map is handed to every LBSError it builds.
 */
package com.lorvodex.lbs

import android.app.Application
import android.app.Notification
import android.content.Context
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog

/**
 * 兜底逻辑，专门处理定位失败的情况兜底
 */
class LBSEmptyImpl(private val app: Application) : ILBS {

    /**
     * Created on first use and never written by this class. The same instance goes into every
     * LBSError and is exposed by getGpsModuleStatus, so entries a caller adds appear in later
     * errors.
     */
    private val gpsModuleStatusMap: HashMap<String, GPSModuleStatus> by lazy {
        HashMap()
    }

    /**
     * 请求定位失败回调
     */
    override fun requestForceGps(callback: ILBS.LocationCallback): Int {
        LBSLog.logError(
            "Lifecycle",
            "RequestForceGpsFail",
            "定位sdk未成功初始化"
        )
        // The callback runs before this method returns, so the caller sees the failure before it
        // receives -1.
        callback.onLocationFail(LBSError(-1, "定位sdk初始化问题", getGpsModuleStatus()))
        // -1 names no live request; cancelRequest and removeLocationUpdates ignore any id, so
        // passing it back has no effect.
        return -1
    }

    /**
     * 请求单次定位失败回调
     */
    override fun requestLocationOnce(
        accuracy: Int,
        requestInterval: Long,
        callback: ILBS.LocationCallback,
        retryTimes: Int
    ): Int {
        LBSLog.logError(
            "Lifecycle",
            "RequestOnceFail",
            "定位sdk未成功初始化",
            mapOf("accuracy" to accuracy, "requestInterval" to requestInterval, "retryTimes" to retryTimes)
        )
        callback.onLocationFail(LBSError(-1, "定位sdk未成功初始化", getGpsModuleStatus()))
        return -1
    }

    /**
     * 请求持续定位失败回调
     */
    override fun requestLocationUpdates(
        accuracy: Int,
        requestInterval: Long,
        callback: ILBS.LocationCallback,
        retryTimes: Int
    ): Int {
        LBSLog.logError(
            "Lifecycle",
            "RequestUpdatesFail",
            "定位sdk未成功初始化",
            mapOf("accuracy" to accuracy, "requestInterval" to requestInterval, "retryTimes" to retryTimes)
        )
        callback.onLocationFail(LBSError(-1, "定位sdk初始化问题", getGpsModuleStatus()))
        return -1
    }

    /**
     * 请求后台定位失败回调
     */
    override fun requestLocationUpdatesBackground(
        requestLevel: Int,
        requestInterval: Long,
        callback: ILBS.LocationCallback,
        notificationId: Int?,
        notification: Notification?,
        retryTimes: Int
    ): Int {
        // Only requestLevel, interval and retry count are logged; notificationId and notification
        // are ignored.
        LBSLog.logError(
            "Lifecycle",
            "RequestBackgroundUpdatesFail",
            "定位sdk未成功初始化",
            mapOf("requestLevel" to requestLevel, "requestInterval" to requestInterval, "retryTimes" to retryTimes)
        )
        callback.onLocationFail(LBSError(-1, "定位sdk初始化问题", getGpsModuleStatus()))
        return -1
    }

    override fun getImplType(): LBSImplTypeEnum {
        return LBSImplTypeEnum.LBS_IMPL_TYPE_EMPTY
    }

    override fun cancelRequest(requestId: Int) {

    }

    override fun getLastLocation(): LBSBaseResult? {
        // Returns a newly constructed result on every call rather than null, and
        // updateLastLocation stores nothing.
        return LBSBaseResult()
    }

    override fun updateLastLocation(location: LBSBaseResult?) {

    }

    override fun removeLocationUpdates(requestId: Int) {

    }

    override fun isAvailable(context: Context): Boolean {
        return false
    }

    fun getGpsModuleStatus(): HashMap<String, GPSModuleStatus> {
        return gpsModuleStatusMap
    }
}
