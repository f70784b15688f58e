/*
 * Builds and sends heartbeat tracker events. reportHeartbeat sets the API type and environment and
 * prepares the bean. If the agent is not started or parameters are missing, it stores the bean
 * through TrackerProxy. Otherwise it takes the foreground app params, fills optional debug target
 * fields, and runs sendHeartbeat either inline or on a background thread. sendHeartbeat adds the
 * mobile, network, device and user params, then builds and serializes the proto. It hands the
 * bytes to the tracker listener and publishes the built tracker to the tracker subject.
 */
package com.lorvodex.smarttracking.business

import com.lorvodex.smarttracking.Agent
import com.lorvodex.smarttracking.business.monitor.MonitorCallbackHelper
import com.lorvodex.smarttracking.core.EventModel
import com.lorvodex.smarttracking.core.EventType
import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.core.TrackerAPIType
import com.lorvodex.smarttracking.core.TrackerCenter
import com.lorvodex.smarttracking.core.TrackerUploadEnv
import com.lorvodex.smarttracking.core.UbtTrackHelper
import com.lorvodex.smarttracking.logging.AgentLog
import com.lorvodex.smarttracking.logging.AgentLogManager
import com.lorvodex.smarttracking.process.TrackerCallbackHandler
import com.lorvodex.smarttracking.process.TrackerProxy
import com.lorvodex.smarttracking.util.ProtoBufferManager
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.tracker.base.settings.defaultSettings
import com.lorvodex.tracker.util.DataZoneController
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.conts.RunType
import com.lorvodex.utils.async.run.XYThreadPriority
import com.lorvodex.utils.async.run.task.XYRunnable
import red.data.platform.tracker.TrackerModel

object HeartBeat {
    var logger: AgentLog = AgentLogManager.getLog()
    /**
     * Pool built with the arguments 2, 2, 1, 256 and 10, and used only when the heartBeatThreadOpt
     * feature is on and the call is not sync.
     */
    val executor: LightThreadPoolExecutor<Runnable> =
            XYExecutors.newBoundedPoolWithPriority("heart_beat", 2, 2, 1, 256, 10)

    fun reportHeartbeat(ubtBean: TrackBeanUbt, sync: Boolean) {
        ubtBean.apiType = TrackerAPIType.TRACK
        ubtBean.uploadEnv = TrackerUploadEnv.PROD
        val builder = ubtBean.trackerBuilder
        // Returns before anything is queued, so a bean without a tracker builder is neither sent
        // nor stored.
        if (builder == null) {
            logger.warn("please setting the right tracker data.")
            return
        }

        UbtTrackHelper.prepareBean(ubtBean)

        if (Agent.getConfiguration().isStarted() && !TrackerCenter.hasMissingParams()) {
            MonitorCallbackHelper.notifyTrackEvent(ubtBean)

            // App params and the next request sequence are taken on the calling thread before
            // dispatch, so a background send carries the values from call time.
            val appParams = TrackerCenter.getAppParamsForeground(ubtBean.sequenceNum, ubtBean.appOsMode).setRequestSeq(TrackerCenter.nextRequestSeq())

            if (defaultSettings.feature.heartBeatAddDauId) {
                val trackerBuilder = ubtBean.trackerBuilder!!
                // The debug target is created only if it is absent, so the DAU id and the
                // thread-opt value can both land on the same builder.
                if (trackerBuilder.getDebugTargetBuilder() == null) {
                    trackerBuilder.setDebugTarget(TrackerModel.DebugTarget.newBuilder())
                }
                val debugTarget = trackerBuilder.getDebugTargetBuilder()!!
                debugTarget.setDauId(Agent.getConfiguration().getTrackerListener().getDid())
            }

            if (defaultSettings.feature.heartBeatThreadOptTag && !sync) {
                // Records which async path is taken below: 2 means the bounded executor and 1
                // means LightExecutor.
                val heartBeatThreadOpt = if (defaultSettings.feature.heartBeatThreadOpt) 2 else 1
                val trackerBuilder = ubtBean.trackerBuilder!!
                if (trackerBuilder.getDebugTargetBuilder() == null) {
                    trackerBuilder.setDebugTarget(TrackerModel.DebugTarget.newBuilder())
                }
                val debugTarget = trackerBuilder.getDebugTargetBuilder()!!
                debugTarget.setHeartBeatThreadOpt(heartBeatThreadOpt)
            }


            val task = Runnable { sendHeartbeat(ubtBean, appParams, sync) }
            // Sync callers send on their own thread, and the listener receives TRACKER_SYNC
            // instead of the bean's own event model.
            if (sync) {
                task.run()
            } else {
                if (defaultSettings.feature.heartBeatThreadOpt) {
                    executor.execute(Runnable { runTask(task) })
                } else {
                    val priority = XYThreadPriority.HIGH
                    LightExecutor.executeWithRunType(object : XYRunnable("heartBeat", priority) {
                        override fun execute() {
                            task.run()
                        }
                    }, RunType.IMMEDIATE)
                }
            }
        } else {
            // The stored bean is kept as given, without the app params or debug fields added
            // above.
            TrackerProxy.enqueueUbt(ubtBean)
            logger.warn("tracker center is not ready,the data will be stored.")
        }
    }

    private fun sendHeartbeat(ubt: TrackBeanUbt, appParams: TrackerModel.App.Builder, sync: Boolean) {
        // Device and user params are keyed by the event action, which may be null.
        val builder = ubt.trackerBuilder!!.setApp(appParams)
                .setMobile(TrackerCenter.getMobileParams())
                .setNetwork(TrackerCenter.getNetworkParams())
                .setDevice(TrackerCenter.getDeviceParams(ubt.trackerBuilder!!.getEvent()?.getAction()))
                .setUser(TrackerCenter.getUserParams(ubt.trackerBuilder!!.getEvent()?.getAction()))

        // These calls run after setUser, so the region and country codes are written into the user
        // params already set on the builder.
        if (defaultSettings.bugFix.fixDataZoneLost) {  //写入用户所在代码地址
            ubt.trackerBuilder!!.getUserBuilder().apply {
                setRegionCode(DataZoneController.getRegionCode())
                setCountryCode(DataZoneController.getCountryCode())
            }
        }

        val tracker = ubt.trackerBuilder!!.build()
        val bytes = ProtoBufferManager.toBytes(ubt, tracker)
        // If serialization returns null, the listener is skipped, but the built tracker is still
        // published below.
        if (bytes != null) {

            Agent.getConfiguration().getTrackerListener().onTrackEvent(EventType.EVENT_TYPE_TRACKER,
                    tracker, bytes,
                    if (sync) EventModel.TRACKER_SYNC else ubt.eventModel,
                    MonitorCallbackHelper.buildTrackKey(ubt), ubt.pageId)
        }

        // Publishing goes through TrackerCallbackHandler, so subject subscribers are not called
        // from the sending thread.
        TrackerCallbackHandler.postCallback { publishTracker(tracker) }
    }

    private fun publishTracker(tracker: TrackerModel.Tracker) {
        Agent.getConfiguration().getTrackerSubject().onNext(tracker)
    }

    /**
     * Runs the task synchronously on the current thread; the executor path sends each heartbeat
     * through this method.
     */
    fun runTask(runnable: Runnable) {
        runnable.run()
    }
}
