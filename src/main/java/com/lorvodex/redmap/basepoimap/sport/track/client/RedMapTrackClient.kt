/*
 * Ties location, point filtering, drawing and upload together around one TrackState that the
 * drawer and uploader share with this client. addTrack checks the permission and calls prepare,
 * which resets state and filter and registers location updates. Each fix that arrives while
 * gathering passes the filter, is stored in the state, and the new point count goes to both the
 * drawer and the uploader. Drawer and uploader results go to the lifecycle callback, and distance
 * and calories are written back into the state. addTrack must come before startTrack, since only
 * prepare requests locations; start, pause and resume only change status.
 */
package com.lorvodex.redmap.basepoimap.sport.track.client

import android.app.Application
import android.content.Context
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.redmap.basepoimap.sport.SportType
import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.draw.ITrackDrawCallback
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawer
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackErrorType
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackState
import com.lorvodex.redmap.basepoimap.sport.track.upload.ITrackUploadCallback
import com.lorvodex.redmap.basepoimap.sport.track.upload.TrackUploader
import com.lorvodex.redmap.basepoimap.utils.hasLocationPermission
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * 轨迹服务。统筹调用 定位 轨迹采集 轨迹绘制 轨迹上传 的生命周期（POI 地图用，定位在前台请求）
 */
class RedMapTrackClient(val context: Context) : ITrackClient {

    /**
     * Null before setCallback and after destroy, so every forward through it then does nothing.
     */
    private var callback: ITrackLifecycleCallback? = null
    /**
     * In milliseconds; read only in prepare, so a change takes effect at the next addTrack.
     */
    var locateInterval = 2000L
    private val trackState = TrackState()
    /**
     * Reset by prepare and by pauseTrack.
     */
    private val filterStrategy = TrackFilterStrategy()
    /**
     * Id of the active location request; null when none, which makes removeLocationUpdates a
     * no-op.
     */
    private var requestId: Int? = null

    private val trackUploader = TrackUploader(object : ITrackUploadCallback {
        override fun onSettled(info: SettlementInfo) {
            callback?.onSettlementReady(info)
        }
    }, trackState)

    private val trackDrawer = TrackDrawer(object : ITrackDrawCallback {
        override fun onDrawInfoUpdate(info: TrackDrawInfo) {
            callback?.onDrawInfoUpdated(info)
            // Distance and calories computed by the drawer are copied into the shared state the
            // uploader also holds.
            trackState.setDistance(info.distance)
            trackState.setCalories(info.calories)
        }

        override fun onPointsDraw(points: List<RedMapPoint>) {
            callback?.onPointsUpdated(points, trackState.getSectionWithPoints())
        }
    }, trackState)

    fun setCallback(callback: ITrackLifecycleCallback) {
        this.callback = callback
    }

    /**
     * @param callback errorCode=0: 可以开始采集；-10001: 没有定位权限
     */
    override fun addTrack(sportType: SportType, callback: (Int, String) -> Unit) {
        trackState.sportType = sportType
        // Without permission no location request is made and the status is not set to INIT, though
        // sportType is already stored.
        if (hasLocationPermission(context)) {
            // prepare runs first, so location updates are registered by the time the caller sees
            // code 0.
            prepare()
            callback(0, "success")
        } else {
            callback(-10001, "no location Permission")
        }
    }

    override fun startTrack(trackId: String, startLat: XYLatLng) {
        TrackLog.logInfo("RedMapTrackClient startTrack()")
        trackState.trackId = trackId
        trackState.saveStartPoint(startLat.latitude, startLat.longitude)
        trackState.updateStatus(TrackGatherStatus.START)
        callback?.onGatherStatusChanged(TrackGatherStatus.START)
    }

    override fun pauseTrack() {
        TrackLog.logInfo("RedMapTrackClient pauseTrack()")
        trackState.updateStatus(TrackGatherStatus.PAUSE)
        callback?.onGatherStatusChanged(TrackGatherStatus.PAUSE)
        // The filter restarts after a pause, as it does in prepare.
        filterStrategy.reset()
    }

    override fun resumeTrack() {
        TrackLog.logInfo("RedMapTrackClient resumeTrack()")
        trackState.updateStatus(TrackGatherStatus.RESUME)
        callback?.onGatherStatusChanged(TrackGatherStatus.RESUME)
    }

    override fun stopTrack() {
        TrackLog.logInfo("RedMapTrackClient stopTrack()")
        // With the request removed, resumeTrack after stopTrack gets no more fixes until addTrack
        // runs again.
        removeLocationUpdates()
        trackState.updateStatus(TrackGatherStatus.STOP)
        callback?.onGatherStatusChanged(TrackGatherStatus.STOP)
    }

    override fun destroy() {
        TrackLog.logInfo("RedMapTrackClient destroy()")
        removeLocationUpdates()
        trackUploader.destroy()
        callback = null
        // Called after callback is nulled, so no late events reach the old listener.
        trackState.clearObservers()
    }

    private fun removeLocationUpdates() {
        requestId?.let {
            XhsLocationManager.getOrCreate(context.applicationContext as Application).removeLocationUpdates(it)
        }
        requestId = null
    }

    private fun prepare() {
        TrackLog.logInfo("RedMapTrackClient prepare()")
        trackState.updateStatus(TrackGatherStatus.INIT)
        filterStrategy.reset()
        // Drops any earlier request so calling addTrack twice does not leave two registrations.
        removeLocationUpdates()
        requestId = XhsLocationManager.getOrCreate(context.applicationContext as Application)
            .requestLocationUpdates(0, locateInterval, object : ILBS.LocationCallback {
                override fun onLocationFail(error: LBSError) {
                    TrackLog.logError("RedMapTrackClient 定位回调 错误code -->> ${error.errorCode} reason:${error.reason ?: ""}")
                    // A null reason becomes an empty string; the drawer's current info goes along
                    // with the error.
                    callback?.onTrackError(
                        TrackError(TrackErrorType.LOCATION_ERROR, error.errorCode, error.reason ?: ""),
                        trackDrawer.getDrawInfo()
                    )
                }

                override fun onLocationSuccess(location: LBSBaseResult) {
                    // Fixes are stored only while gathering (START or RESUME).
                    if (trackState.isGathering()) {
                        val point = RedMapPoint()
                        point.longitude = location.longtitude
                        point.latitude = location.latitude
                        point.locateTime = location.updateTimeMillis
                        trackState.gpsAccuracy = location.gpsAccuracyStatus
                        // The filter may reject a fix by returning null; such a fix is not stored
                        // or counted.
                        val filterPoint = filterStrategy.filterPoint(point)
                        if (filterPoint != null) {
                            trackState.addFilteredPoint(filterPoint)
                            // The count after adding goes to both drawer and uploader; for
                            // example, the tenth accepted point makes both see 10.
                            val dataSize = trackState.getPointCount()
                            trackDrawer.updatePointsSize(dataSize)
                            trackUploader.setLastSize(dataSize)
                        }
                    }
                }
            })
    }
}
