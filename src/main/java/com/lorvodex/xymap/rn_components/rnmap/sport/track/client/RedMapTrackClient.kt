/*
 * Runs one track recording from permission to settlement. addTrack asks the delegate for
 * permission, and on success prepare starts a background location request. While trackState
 * reports tracking, each fix goes through the filter and into the shared TrackState, and the new
 * point count is then pushed to the drawer and the uploader. TrackDrawer and TrackUploader are
 * built on that same TrackState, and their callbacks are forwarded to the optional lifecycle
 * callback. startTrack must follow a successful addTrack, because only prepare requests location
 * updates. App foreground changes switch drawing and uploading on or off.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.client

import android.app.Application
import android.content.Context
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xymap.common.ProcessLifecycleObserver
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.sport.SportType
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.ITrackDrawCallback
import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.TrackDrawInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.TrackDrawer
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.SettlementInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackError
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackErrorType
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackState
import com.lorvodex.xymap.rn_components.rnmap.sport.track.upload.ITrackUploadCallback
import com.lorvodex.xymap.rn_components.rnmap.sport.track.upload.TrackUploader
import com.lorvodex.xymap.service.TrackClientService
import com.lorvodex.xymap.service.TrackUploadService

/**
 * 轨迹服务。统筹调用 定位上报 轨迹采集 轨迹绘制 轨迹存储 轨迹上传等 生命周期
 *
 */
class RedMapTrackClient(val context: Context, val delegate: TrackClientService,
                        uploadService: TrackUploadService
) : ITrackClient {
    companion object {}

    /**
     * Set through setLifecycleCallback. Every forward uses a safe call, so events sent before it
     * is set or after destroy are dropped.
     */
    private var callback: ITrackLifecycleCallback? = null
    /**
     * Interval in milliseconds, read only when startBackgroundLocate builds a request, so a change
     * takes effect at the next prepare.
     */
    var locateInterval = 2000L
    private val trackState = TrackState()
    /**
     * Keeps stability and last-point state across fixes. It is reset in prepare and in pauseTrack.
     */
    private val filterStrategy = TrackFilterStrategy()
    /**
     * Id of the active location request, null until prepare runs. It is kept so that stop, destroy
     * and a repeated prepare can remove that request.
     */
    private var requestId : Int ?= null
    /**
     * Added in prepare and removed in stopTrack and destroy. It passes app visibility to
     * appForegroundChange.
     */
    private val appLifecycleListener = object : ProcessLifecycleObserver.Listener {
        override fun onForeground() {
            appForegroundChange(true)
        }

        override fun onBackground() {
            appForegroundChange(false)
        }
    }

    /**
     * Built on the shared trackState. Its settlement result goes straight to the lifecycle
     * callback.
     */
    private val trackUploader = TrackUploader(object : ITrackUploadCallback {
        override fun onSettlementReady(settlementInfo: SettlementInfo) {
            callback?.onSettlement(settlementInfo)
        }
    }, trackState, uploadService)

    /**
     * Shares trackState with the uploader. Its statistics updates and drawn points are forwarded
     * to the lifecycle callback.
     */
    private val trackDrawer = TrackDrawer(object : ITrackDrawCallback{
        override fun onDrawInfoUpdate(drawInfo: TrackDrawInfo) {
            callback?.onDrawInfo(drawInfo)
            // Calories (setDuration stores them) and distance are copied into the shared
            // trackState, so the uploader built on the same state sees the drawer's figures.
            trackState.setDuration(drawInfo.calories)
            trackState.setDistance(drawInfo.distance)
        }

        override fun onPointsDrawn(points: List<RedMapPoint>) {
            // The drawn points are sent together with trackState's current section pair.
            callback?.onNewPoints(points, trackState.getCurrentSection())
        }

    }, trackState)

    /**
     * 添加行迹资源
     *
     * @param callback 回调 errorCode=0:申请行迹id成功 其他值:申请行迹id失败
     */
    override fun addTrack(sportType: SportType, callback: (Int, String) -> Unit) {
        // The sport type is stored before permission is requested, so it stays set even when the
        // failure callback fires.
        trackState.sportType = sportType
        // On success, prepare runs before the caller is told 0, so location updates are already
        // requested. On failure the caller gets -10001 and nothing else changes.
        this.delegate.startTracking(context, { prepare() ; callback(0, "success") }, { callback(-10001, "no location Permission") })
    }

    /**
     * 开始采集行迹
     *
     * @param trackId 行迹id
     * @param startLat xy初始坐标
     */
    override fun startTrack(trackId: String, startLat: XYLatLng) {
        TrackLog.logInfo("RedMapTrackClient startTrack()")
        trackState.trackId = trackId
        trackState.saveStartPoint(startLat.latitude, startLat.longitude)
        // The status is stored in trackState first and then reported to the callback. Pause,
        // resume and stop follow the same order.
        trackState.updateStatus(TrackGatherStatus.START)
        callback?.onGatherStatus(TrackGatherStatus.START)
    }

    /**
     * 暂停
     */
    override fun pauseTrack() {
        TrackLog.logInfo("RedMapTrackClient pauseTrack()")
        trackState.updateStatus(TrackGatherStatus.PAUSE)
        callback?.onGatherStatus(TrackGatherStatus.PAUSE)
        // Clearing the filter makes the first fix after resume restart stability judging, instead
        // of being compared with the last point from before the pause.
        filterStrategy.reset()
    }

    /**
     * 恢复
     */
    override fun resumeTrack() {
        TrackLog.logInfo("RedMapTrackClient resumeTrack()")
        trackState.updateStatus(TrackGatherStatus.RESUME)
        callback?.onGatherStatus(TrackGatherStatus.RESUME)
    }

    /**
     * 停止页为标识。进入停止采集状态。移除定位和回调。
     */
    override fun stopTrack() {
        TrackLog.logInfo("RedMapTrackClient stopTrack()")
        // Stop removes location updates and the lifecycle listener, but leaves the callback and
        // the uploader in place. Only destroy detaches them.
        requestId?.let {
            XhsLocationManager.getOrCreate(context.applicationContext as Application).removeLocationUpdates(it)
        }
        trackState.updateStatus(TrackGatherStatus.STOP)
        callback?.onGatherStatus(TrackGatherStatus.STOP)
        ProcessLifecycleObserver.removeListener(this.appLifecycleListener)
    }

    /**
     * Removes location updates, destroys the uploader, drops the callback and clears trackState
     * observers. It also removes the lifecycle listener, so calling destroy without stopTrack
     * still detaches it. No status callback is sent.
     */
    override fun destroy() {
        TrackLog.logInfo("RedMapTrackClient destroy()")
        requestId?.let {
            XhsLocationManager.getOrCreate(context.applicationContext as Application).removeLocationUpdates(it)
        }
        trackUploader.destroy()
        callback = null
        trackState.clearObservers()
        ProcessLifecycleObserver.removeListener(this.appLifecycleListener)
    }

    private fun appForegroundChange(foreground: Boolean) {
        TrackLog.logInfo("RedMapTrackClient appForegroundChange() -->> $foreground")
        // In the background, drawing and uploading are both off, but fixes still reach trackState
        // through the location callback.
        trackDrawer.setEnabled(foreground)
        trackUploader.setUploadEnabled(foreground)
    }


    /**
     * 准备开启采集
     */
    private fun prepare() {
        TrackLog.logInfo("RedMapTrackClient prepare()")
        // Resets status to INIT and clears filter state, so a repeated addTrack starts from a
        // fresh judging phase.
        trackState.updateStatus(TrackGatherStatus.INIT)
        filterStrategy.reset()
        ProcessLifecycleObserver.addListener(this.appLifecycleListener)
        // Any earlier request is removed before a new one is made, so repeated addTrack calls do
        // not leave two location streams running.
        requestId?.let {
            XhsLocationManager.getOrCreate(context.applicationContext as Application).removeLocationUpdates(it)
        }
        requestId = startBackgroundLocate()
    }

    private fun startBackgroundLocate(): Int {
        return XhsLocationManager.getOrCreate(context.applicationContext as Application).requestLocationUpdatesBackground(0, locateInterval, object : ILBS.LocationCallback {
            override fun onLocationFail(error: LBSError) {
                TrackLog.logError(
                    "RedMapTrackClient 定位回调 错误code -->> ${error.errorCode}" +
                            " reason:${error.reason ?: ""}"
                )
                // Failures are reported even when not tracking, together with the drawer's current
                // info. A null reason becomes empty text.
                callback?.onError(
                    TrackError(
                        TrackErrorType.LOCATION_ERROR,
                        error.errorCode,
                        error.reason ?: ""
                    ), trackDrawer.getDrawInfo()
                )
            }

            override fun onLocationSuccess(location: LBSBaseResult) {
                TrackLog.logDebug(
                    "RedMapTrackClient 定位回调 -->> requestId: ${requestId} " +
                            "lat:${location.latitude} lon:${location.longtitude}"
                )
                // Fixes that arrive while not tracking are dropped before filtering, so the filter
                // only judges points that may be stored.
                if (trackState.isTracking) {
                    val point = RedMapPoint()
                    point.longitude = location.longtitude
                    point.latitude = location.latitude
                    point.locateTime = location.updateTimeMillis
                    // Accuracy is stored for every fix while tracking, including fixes the filter
                    // then rejects.
                    trackState.gpsAccuracy = location.gpsAccuracyStatus
                    val filterPoint = filterStrategy.filterPoint(point)
                    if (filterPoint != null) {
                        TrackLog.logInfo("RedMapTrackClient 点位采集过滤成功 -->> time:${filterPoint.locateTime}, " +
                                "lat:${filterPoint.latitude}, lng:${filterPoint.longitude}, gps:${trackState.gpsAccuracy}")
                        trackState.addPoint(filterPoint)
                        // The new total is pushed to both the drawer and the uploader, each of
                        // which holds this same trackState.
                        val dataSize = trackState.pointCount
                        trackDrawer.updatePointCount(dataSize)
                        trackUploader.updateDataSize(dataSize)
                    }
                }
            }
        }, 1001, delegate.createNotification(context, "LocationServiceChannel"))
    }

    /**
     * Replaces any earlier listener. Events sent before this call are not replayed.
     */
    fun setLifecycleCallback(callback: ITrackLifecycleCallback) {
        this.callback = callback
    }
}
