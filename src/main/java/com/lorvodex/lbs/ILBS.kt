package com.lorvodex.lbs

import android.app.Notification
import android.content.Context
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError

/**
 * Each request method returns an int id that cancelRequest and removeLocationUpdates take back.
 * When no SDK is ready, the empty implementation returns -1 and reports failure through the
 * callback before returning. Default interval is 2000 ms and default retryTimes is 0 for every
 * request method.
 */
interface ILBS {

    /**
     * Empty companion so extension functions can be declared on ILBS itself and called as
     * ILBS.xxx().
     */
    companion object

    /**
     * 定位返回接口
     */
    interface LocationCallback {

        /**
         * 定位结果成功回调时触发
         */
        fun onLocationSuccess(location: LBSBaseResult): Unit

        /**
         * 定位结果失败回调时触发
         */
        fun onLocationFail(error: LBSError): Unit
    }

    /**
     * 获取当前实例的实现类型
     */
    fun getImplType(): LBSImplTypeEnum

    /**
     * 定位是否可用
     */
    fun isAvailable(context: Context): Boolean

    /**
     * 获取最后一次定位的信息
     */
    fun getLastLocation(): LBSBaseResult?

    /**
     * 更新最后一次定位信息
     */
    fun updateLastLocation(location: LBSBaseResult?): Unit

    /**
     * 请求一次定位
     *
     * @param accuracy          精度，例如:LocationAccuracy.HIGH
     * @param requestInterval   请求间隔时间，一般使用默认值即可
     * @param callback          请求结果回调接口
     * @param retryTimes        重试次数，默认为0可用于设定定位遇到失败时的重试次数
     *
     * @return int lbs stateMode
     */
    fun requestLocationOnce(
        accuracy: Int,
        requestInterval: Long = 2000L,
        callback: LocationCallback,
        retryTimes: Int = 0
    ): Int

    /**
     * 请求强制GPS定位
     *
     * @param callback          请求结果回调接口
     *
     * @return int lbs stateMode
     */
    fun requestForceGps(callback: LocationCallback): Int

    /**
     * 请求一次定位
     *
     * @param accuracy          定位精度
     * @param requestInterval   请求间隔时间，一般使用默认值即可
     * @param callback          请求结果回调接口
     * @param retryTimes        重试次数，默认为0可用于设定定位遇到失败时的重试次数
     *
     * @return int lbs stateMode
     */
    fun requestLocationUpdates(
        accuracy: Int,
        requestInterval: Long = 2000L,
        callback: LocationCallback,
        retryTimes: Int = 0
    ): Int

    /**
     * 请求后台的定位更新
     *
     * @param requestLevel      请求级别，传1代表高级GPS定位
     * @param requestInterval   请求间隔时间，一般使用默认值即可
     * @param callback          请求结果回调接口
     * @param notificationId    启动前台定位所使用的notificationId
     * @param notification      启动前台定位所使用的notification
     * @param retryTimes        重试次数，默认为0可用于设定定位遇到失败时的重试次数
     *
     * @return int lbs stateMode
     */
    fun requestLocationUpdatesBackground(
        requestLevel: Int,
        requestInterval: Long = 2000L,
        callback: LocationCallback,
        notificationId: Int? = 0,
        notification: Notification? = null,
        retryTimes: Int = 0
    ): Int

    /**
     * 根据定位请求的stateMode取消回调
     */
    fun cancelRequest(requestId: Int): Unit

    /**
     * 根据定位请求的stateMode移除持续定位的请求
     */
    fun removeLocationUpdates(requestId: Int): Unit

    /**
     * Prepares the implementation before its first request; nothing by default.
     */
    fun initialize() {}
}
