/*
 * Drives sport track recording by forwarding add, start, pause, resume, end and destroy calls to a
 * RedMapTrackClient that is built lazily. Before forwarding, addTrackTrace turns the numeric sport
 * code into a SportType. The client reports back through a single internal
 * ITrackLifecycleCallback. That callback draws the last section of new points on the
 * SportPolylineManager and passes each event on to the externally registered callbacks, with new
 * points passed on only when both lists are non-empty. Each listener runs inside its own
 * try/catch, so one that throws does not stop the rest.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport

import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.sport.interfaces.ITrackTrace
import com.lorvodex.xymap.rn_components.rnmap.sport.model.AddTrackTraceReq
import com.lorvodex.xymap.rn_components.rnmap.sport.model.TrackTraceReq
import com.lorvodex.xymap.rn_components.rnmap.sport.polyline.SportPolylineManager
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.ITrackClient
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.RedMapTrackClient
import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.TrackDrawInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.SettlementInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackError
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.service.TrackClientService
import com.lorvodex.xymap.service.TrackUploadService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 运动轨迹管理类
 * 功能：
 * 管理添加轨迹描述点的流程
 */
class XYMapSportManager(
    val mapView: XYMapView,
    private val sportPolylineManager: SportPolylineManager,
    delegate: TrackClientService,
    uploadService: TrackUploadService,
) : ITrackTrace {
    companion object {
        private const val TAG = "XYMapSportManager"
    }

    private val context = mapView.context

    /**
     * The lambda runs only on the first trackClient() call, after construction, so
     * trackLifecycleCallback, which is declared below, is already set when it is attached here.
     */
    private val trackClientLazy = lazy {
        RedMapTrackClient(context, delegate, uploadService).also { client ->
            client.setLifecycleCallback(trackLifecycleCallback)
        }
    }

    /**
     * Written by startTrackTrace and read by currentTrackId, possibly on another thread; it stays
     * empty until the first start and is not cleared by end or exit.
     */
    @Volatile
    var trackId: String = ""

    /**
     * Stays RUNNING until addTrackTrace runs; each call to addTrackTrace overwrites it.
     */
    var sportType: SportType = SportType.RUNNING

    /**
     * Copy-on-write, so a listener that registers or unregisters during a notification does not
     * break the loop in progress; that loop keeps the snapshot it started with.
     */
    private val callbacks = CopyOnWriteArrayList<ITrackLifecycleCallback>()

    /**
     * Only this object is handed to the client; external listeners see events only through the
     * notify methods below.
     */
    private val trackLifecycleCallback = object : ITrackLifecycleCallback {

        override fun onDrawInfo(drawInfo: TrackDrawInfo) {
            MapLog.info(TAG, "onUpdateInfo - onTrackingTrace: $drawInfo")
            notifyUpdateInfo(callbacks = callbacks, drawInfo = drawInfo)
        }

        // Both lists must be non-empty. For example, three new points with a section pair of (2,
        // list) draw that list as polyline index 2, and then each listener receives the same three
        // points and the same pair.
        override fun onNewPoints(
            newPoints: List<RedMapPoint>,
            trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>,
        ) {
            if (newPoints.isEmpty()) {
                MapLog.error(TAG, "onDrawPoints(): empty list")
                return
            }
            // first is passed to the polyline as its section index, and second holds the points of the
            // last section. An empty section also skips drawing and notification.
            val sectionPointsList = trackLastSectionPair.second
            if (sectionPointsList.isEmpty()) {
                MapLog.error(TAG, "onDrawPoints(): empty section list")
                return
            }
            // 绘制新增描述点
            sportPolylineManager.drawTrackPolyline(trackPoints = sectionPointsList, pointIndex = trackLastSectionPair.first)
            // 通知相关必要监听模块
            notifyDrawPoints(callbacks = callbacks, addPoints = newPoints, section = trackLastSectionPair)
            // 输出日志信息
            val logBuilder = StringBuilder()
            // One log line is written per new point, numbered from 0 in arrival order.
            newPoints.forEachIndexed { index, redMapPoint ->
                logBuilder.append("index:$index lon:${redMapPoint.longitude} lat:${redMapPoint.latitude} \n")
            }
            MapLog.info(TAG, "onDrawPoints():\n $logBuilder")
        }

        override fun onSettlement(settlementInfo: SettlementInfo) {
            MapLog.info(TAG, "onTrackFinish(): $settlementInfo")
            notifyTrackFinish(callbacks = callbacks, settlementInfo = settlementInfo)
        }

        override fun onError(error: TrackError, drawInfo: TrackDrawInfo) {
            MapLog.info(TAG, "onAddTrackTrace error : $error")
            notifyError(callbacks = callbacks, errorCode = error, drawInfo = drawInfo)
        }

        override fun onGatherStatus(status: TrackGatherStatus) {
            MapLog.info(TAG, "onGatherStatusChange: $status")
            notifyGatherStatusChange(callbacks = callbacks, gatherStatus = status)
        }
    }


    /**
     * The first call builds the client, so whichever method runs first creates it.
     */
    private fun trackClient(): ITrackClient = trackClientLazy.value

    fun addTrackTrace(addTrackTraceReq: AddTrackTraceReq, callback: (errCode: Int, traceId: String) -> Unit) {
        MapLog.info(TAG, "addTrackTrace()")
        // Codes other than 1 and 2 fall back to RUNNING. For example, 2 gives CYCLING, while 3 or
        // 0 gives RUNNING.
        sportType = if (addTrackTraceReq.sportType == SportType.RUNNING.value) {
            SportType.RUNNING
        } else if (addTrackTraceReq.sportType == SportType.CYCLING.value) {
            SportType.CYCLING
        } else {
            SportType.RUNNING
        }
        // The callback goes to the client unchanged, so its errCode and traceId are whatever the
        // client reports.
        trackClient().addTrack(sportType, callback)
    }

    fun startTrackTrace(trackTraceReq: TrackTraceReq, position: XYLatLng) {
        MapLog.info(TAG, "startTrackTrace->traceId:${trackTraceReq.trackId}, position:${position.toString()}")
        // The id is stored before the client is called, so currentTrackId returns it even if
        // startTrack fails or takes a while.
        trackId = trackTraceReq.trackId
        trackClient().startTrack(trackId = trackTraceReq.trackId, startLat = position)
    }

    fun pauseTrackTrace() {
        MapLog.info(TAG, "pauseTrackTrace()")
        trackClient().pauseTrack()
    }

    fun resumeTrackTrace() {
        MapLog.info(TAG, "resumeTrackTrace()")
        trackClient().resumeTrack()
    }

    fun currentTrackId(): String {
        return trackId
    }

    fun endTrackTrace() {
        MapLog.info(TAG, "endTrackTrace()")
        trackClient().stopTrack()
    }

    /**
     * Only the drawn polylines are removed; the client and trackId are left as they are.
     */
    fun exitTrackTraceMode() {
        MapLog.info(TAG, "exitTrackTraceMode()")
        sportPolylineManager.clearPolylines()
    }

    /**
     * If no earlier call built the client, trackClient() builds it here just before destroying it.
     */
    fun onDestroy() {
        MapLog.info(TAG, "onDestroy()")
        trackClient().destroy()
    }

    /**
     * The list accepts duplicates, so a listener added twice is notified twice; unregisterCallback
     * removes only one occurrence.
     */
    fun registerCallback(callback: ITrackLifecycleCallback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: ITrackLifecycleCallback) {
        callbacks.remove(callback)
    }

    /**
     * Every notify method follows the same pattern: listeners are called in registration order,
     * and an exception from one is logged and swallowed so the rest still run.
     */
    private fun notifyUpdateInfo(
        callbacks: Collection<ITrackLifecycleCallback>,
        drawInfo: TrackDrawInfo,
    ) {
        callbacks.forEach { listener ->
            try {
                listener.onDrawInfo(drawInfo)
            } catch (e: Exception) {
                MapLog.error(TAG, "safeNotifyUpdateInfo error:$e")
            }
        }
    }

    private fun notifyDrawPoints(
        callbacks: Collection<ITrackLifecycleCallback>,
        addPoints: List<RedMapPoint>,
        section: Pair<Int, ArrayList<RedMapPoint>>,
    ) {
        callbacks.forEach { listener ->
            try {
                listener.onNewPoints(newPoints = addPoints, trackLastSectionPair = section)
            } catch (e: Exception) {
                MapLog.error(TAG, "safeNotifyDrawPoints error:$e")
            }
        }
    }

    private fun notifyTrackFinish(
        callbacks: Collection<ITrackLifecycleCallback>,
        settlementInfo: SettlementInfo,
    ) {
        callbacks.forEach { listener ->
            try {
                listener.onSettlement(settlementInfo = settlementInfo)
            } catch (e: Exception) {
                MapLog.error(TAG, "safeNotifyTrackFinish error:$e")
            }
        }
    }

    private fun notifyGatherStatusChange(
        callbacks: Collection<ITrackLifecycleCallback>,
        gatherStatus: TrackGatherStatus,
    ) {
        callbacks.forEach { listener ->
            try {
                listener.onGatherStatus(status = gatherStatus)
            } catch (e: Exception) {
                MapLog.error(TAG, "safeNotifyGatherStatusChange error:$e")
            }
        }
    }

    private fun notifyError(
        callbacks: Collection<ITrackLifecycleCallback>,
        errorCode: TrackError,
        drawInfo: TrackDrawInfo,
    ) {
        callbacks.forEach { listener ->
            try {
                listener.onError(error = errorCode, drawInfo = drawInfo)
            } catch (e: Exception) {
                MapLog.error(TAG, "safeNotifyError error:$e")
            }
        }
    }

}
