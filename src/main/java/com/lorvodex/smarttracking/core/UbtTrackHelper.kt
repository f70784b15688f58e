/*
 * Turns raw tracking payloads into TrackBeanUbt objects, sets their upload environment, then
 * checks, intercepts and uploads them on one worker thread so that events keep their submission
 * order. Each submit method parses bytes on trackExecutor, fills zone data, tags apiType and
 * uploadEnv, and then hands the bean to startTrackWithOrder. From there dispatchUbtUpload runs
 * processBeforeDispatch, initPidAndKey and shouldIntercept before uploadBean. uploadBean sends
 * hybrid beans as re-serialized or raw bytes, and sends tracker beans through uploadByEnv. PROD
 * events are also posted to the subjects and observers. One bean is mutated in place across all
 * these steps, so the order of the steps decides which values end up uploaded.
 */
package com.lorvodex.smarttracking.core

import androidx.annotation.WorkerThread
import com.lorvodex.smarttracking.Agent
import com.lorvodex.smarttracking.business.HeartBeatHelper
import com.lorvodex.smarttracking.business.monitor.MonitorCallbackHelper
import com.lorvodex.smarttracking.config.TrackerConfigKV
import com.lorvodex.smarttracking.consts.DataChannel
import com.lorvodex.smarttracking.process.TrackerCallbackHandler
import com.lorvodex.smarttracking.process.TrackerDataTransfer
import com.lorvodex.smarttracking.ubt.ATSwitchPointList
import com.lorvodex.smarttracking.ubt.ATSwitchPointListV2
import com.lorvodex.smarttracking.ubt.ATReferPointList
import com.lorvodex.smarttracking.ubt.TackerListenerManagerInner
import com.lorvodex.smarttracking.ubt.UbtManager
import com.lorvodex.smarttracking.ubt.intercept
import com.lorvodex.smarttracking.util.NamedThreadFactory
import com.lorvodex.smarttracking.util.ProtoBufferManager
import com.lorvodex.smarttracking.util.UbtTrackUtil
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.tracker.base.settings.defaultSettings
import com.lorvodex.tracker.base.utils.modifyDebugParams
import com.lorvodex.tracker.util.DataZoneController
import com.lorvodex.utils.annotation.TryCatchReviewed
import red.data.platform.tracker.TrackerModel
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class UbtTrackHelper {
    companion object {
        /**
         * Used as the app OS mode for the bytes built for AUTO_TEST uploads in uploadByEnv.
         */
        val defaultAppOsMode = UbtTrackConfig.getDefaultAppOsMode()
        private val defaultSampleRate = UbtTrackConfig.getDefaultSampleRate()

        /**
         * The thread factory reads this value once, when trackExecutor is built.
         * startTrackWithOrder later compares thread names against it, so the two must stay the
         * same string.
         */
        private var threadNamePrefix = "track_ubt_pre"

        fun getThreadNamePrefix(): String {
            return threadNamePrefix
        }

        /**
         * 单线程串行执行 UBT 埋点任务
         */
        private val trackExecutor = ThreadPoolExecutor(
            1,  // 核心线程数
            1,  // 最大线程数
            0L,  // 线程空闲时间
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),  // 无界任务队列
            NamedThreadFactory(threadNamePrefix, 10)  // 自定义线程名
        )

        /**
         * The pool has one core and one maximum thread and an unbounded queue, so tasks run one at
         * a time in FIFO order and submission never blocks. Queued work can grow without limit.
         */
        fun getExecutor(): ThreadPoolExecutor {
            return trackExecutor
        }

        // ========= 异步提交入口（线程池）=========
        /**
         * 提交 UBT 埋点任务（异步线程池执行）
         */
        fun submitTrack(bytes: ByteArray, pid: Int, key: String, dvceTime: Long, appOsMode: Int) {
            // The whole parse-and-dispatch runs on the single track thread. If parseUbtBean
            // returns null, the event is dropped without a log.
            getExecutor().execute {
                TrackerDataTransfer.parseUbtBean(bytes, pid, key, dvceTime, appOsMode)?.let {
                    // This runs before applyAbSwitch so that the bean carries the current zone,
                    // region and country values from DataZoneController before any routing.
                    preSyncDataHolder(it)

                    it.apiType = TrackerAPIType.TRACK
                    it.uploadEnv = TrackerUploadEnv.PROD

                    // applyAbSwitch returns false on every path, so each parsed bean reaches
                    // startTrackWithOrder. Its only effect is a possible change to uploadEnv.
                    if (!applyAbSwitch(it)) {
                        startTrackWithOrder(it)
                    }
                }
            }
        }

        /**
         * 提交自动化测试埋点任务（异步线程池执行）
         */
        fun submitAutoTestTrack(
            bytes: ByteArray,
            pid: Int,
            key: String,
            dvceTime: Long,
            appOsMode: Int
        ) {
            // Same flow as submitTrack, but the bean starts as AUTO_TRACK in AUTO_TEST.
            // applyAbSwitch only changes AUTO_TRACK beans to PROD, so here it can move the bean
            // from AUTO_TEST to PROD.
            getExecutor().execute {
                TrackerDataTransfer.parseUbtBean(bytes, pid, key, dvceTime, appOsMode)?.let {
                    preSyncDataHolder(it)
                    it.apiType = TrackerAPIType.AUTO_TRACK
                    it.uploadEnv = TrackerUploadEnv.AUTO_TEST
                    if (!applyAbSwitch(it)) {
                        startTrackWithOrder(it)
                    }
                }
            }
        }

        /**
         * 提交自动化埋点任务（异步线程池执行）
         */
        fun submitAutoTrack(bytes: ByteArray, pid: Int, key: String, dvceTime: Long, appOsMode: Int) {
            // Starts as AUTO_TRACK in PROD. A matching switch point writes PROD again, so this
            // bean's uploadEnv does not change.
            getExecutor().execute {
                TrackerDataTransfer.parseUbtBean(bytes, pid, key, dvceTime, appOsMode)?.let {
                    preSyncDataHolder(it)
                    it.apiType = TrackerAPIType.AUTO_TRACK
                    it.uploadEnv = TrackerUploadEnv.PROD
                    if (!applyAbSwitch(it)) {
                        startTrackWithOrder(it)
                    }
                }
            }
        }

        /**
         * 提交 HYBRID 埋点任务（异步线程池执行）
         */
        fun submitHybrid(bytes: ByteArray, platform: String?) {
            getExecutor().execute {
                // Hybrid beans skip preSyncDataHolder and applyAbSwitch here and always start in
                // PROD. fillUserFields copies the bean's current refPageId and deviceId.
                // processBeforeDispatch later refreshes those bean fields, but those later values
                // are not written to the builder in the hybrid path; only uploadBean's
                // fillCommonFields does that.
                TrackerDataTransfer.buildHybridUbtBean(bytes, platform)?.let {
                    fillUserFields(it)
                    it.apiType = TrackerAPIType.HYBRID_TRACK
                    it.uploadEnv = TrackerUploadEnv.PROD
                    startTrackWithOrder(it)
                }
            }
        }

        /**
         * 在埋点线程内直接执行，否则提交到串行执行器，保证顺序
         */
        fun startTrackWithOrder(ubtBean: TrackBeanUbt) {
            // Code already running on the track thread (each submit task) dispatches inline. If it
            // enqueued again, the work would wait behind every task already queued. Calls from
            // other threads are queued, so their order matches arrival order.
            if (Thread.currentThread().name.contains(getThreadNamePrefix())) {
                dispatchUbtUpload(ubtBean)
            } else {
                getExecutor().execute(object : UbtPreTask(ubtBean) {
                    override fun run() {
                        dispatchUbtUpload(ubtBean)
                    }
                })
            }
        }

        /**
         * The bean fields pageId, refPageId and deviceId receive the zone, region code and country
         * code. The zone is also written into the event builder's debug params. This runs at
         * submit time and again in processBeforeDispatch, so the values read at dispatch win.
         */
        private fun preSyncDataHolder(ubtBean: TrackBeanUbt) {
            ubtBean.pageId = DataZoneController.getZone()
            ubtBean.refPageId = DataZoneController.getRegionCode()
            ubtBean.deviceId = DataZoneController.getCountryCode()
            ubtBean.trackerBuilder?.getEventBuilder()?.modifyDebugParams {
                it.zone = ubtBean.pageId
            }
        }

        /**
         * XST_TEST beans are left alone. The V1 and V2 switch lists are checked in turn by
         * activityCount and sourcePage. A match changes a TRACK bean to AUTO_TEST and an
         * AUTO_TRACK bean to PROD. Other api types are untouched. For example, a TRACK bean whose
         * point is enabled in either list uploads to AUTO_TEST.
         */
        fun applyAbSwitch(ubtBean: TrackBeanUbt): Boolean {
            if (ubtBean.uploadEnv == TrackerUploadEnv.XST_TEST) {
                return false
            }
            if (Agent.getConfiguration().isAutoTestSwitchEnabled() &&
                ATSwitchPointList.isPointEnabled(ubtBean.activityCount, ubtBean.sourcePage)
            ) {
                if (ubtBean.apiType == TrackerAPIType.TRACK) {
                    ubtBean.uploadEnv = TrackerUploadEnv.AUTO_TEST
                } else if (ubtBean.apiType == TrackerAPIType.AUTO_TRACK) {
                    ubtBean.uploadEnv = TrackerUploadEnv.PROD
                }
            }
            if (Agent.getConfiguration().isAutoTestSwitchV2Enabled() &&
                ATSwitchPointListV2.isPointEnabled(ubtBean.activityCount, ubtBean.sourcePage)
            ) {
                if (ubtBean.apiType == TrackerAPIType.TRACK) {
                    ubtBean.uploadEnv = TrackerUploadEnv.AUTO_TEST
                } else if (ubtBean.apiType == TrackerAPIType.AUTO_TRACK) {
                    ubtBean.uploadEnv = TrackerUploadEnv.PROD
                }
            }
            return false
        }

        /** 埋点校验和处理埋点拦截 */
        @TryCatchReviewed
        private fun processBeforeDispatch(ubtBean: TrackBeanUbt) {
            TrackerChecker.check(ubtBean)
            preSyncDataHolder(ubtBean)
            // Hybrid binaryData carries a 4-byte prefix before the Tracker protobuf. For example,
            // a 10-byte array has bytes 4 to 9 parsed. Arrays shorter than 4 bytes give an empty
            // range for sliceArray.
            if (ubtBean.eventType == EventType.EVENT_TYPE_HYBRID && ubtBean.binaryData != null) {
                try {
                    val v3Bytes =
                        ubtBean.binaryData!!.sliceArray(4 until ubtBean.binaryData!!.size)
                    val tracker = TrackerModel.Tracker.parseFrom(v3Bytes)
                    // The parsed Tracker replaces the bean's builder, and pointId and key are
                    // computed again. Logging, interception and monitoring therefore see the
                    // decoded event, not the placeholder builder.
                    resetTrackerBuilder(ubtBean, tracker)
                    logUbtBean(ubtBean)
                    interceptAndListen(ubtBean)
                    MonitorCallbackHelper.notifyTrackEvent(ubtBean)
                } catch (e: Exception) {
                    TLogger.wtf("UbtTrackHelper", "Failed to parse hybrid tracker data", e)
                    // Turning uploads off makes uploadBean forward the raw binaryData unchanged
                    // instead of re-serializing.
                    ubtBean.uploadEnabled = false
                }
            } else if (ubtBean.eventType == EventType.EVENT_TYPE_TRACKER) {
                // For tracker beans the monitor is notified before interception. The hybrid branch
                // does it in the opposite order.
                MonitorCallbackHelper.notifyTrackEvent(ubtBean)
                interceptAndListen(ubtBean)
            }
            // This check reads the builder after any hybrid reset, so hybrid page views are
            // recognised too.
            if (TrackerModel.NormalizedAction.pageview == ubtBean.trackerBuilder
                    ?.getEventBuilder()?.getAction()
            ) {
                Agent.getConfiguration().onPageView(ubtBean.trackerBuilder)
            }
        }

        private fun interceptAndListen(ubtBean: TrackBeanUbt) {
            // Listeners are notified before the intercept dispatch in both branches.
            TackerListenerManagerInner.instance.notifyBefore(ubtBean)
            // With the interceptExcludeXst setting on, only PROD beans go to intercept.dispatch.
            // Otherwise every bean does, including AUTO_TEST and XST_TEST beans.
            if (defaultSettings.bugFix.interceptExcludeXst) {
                if (ubtBean.uploadEnv == TrackerUploadEnv.PROD) {
                    intercept.dispatch(ubtBean)
                }
            } else {
                intercept.dispatch(ubtBean)
            }
        }

        fun logUbtBean(ubtBean: TrackBeanUbt) {
            // Building the description costs string work, so it is skipped unless UBT logging is
            // enabled in TrackerConfigKV.
            if (!TrackerConfigKV.isUbtLogEnable()) {
                return
            }
            val beanInfo = describeBean(ubtBean)
            TLogger.info("UBT埋点", beanInfo)
        }

        private fun describeBean(ubtBean: TrackBeanUbt): String {
            val builder = ubtBean.trackerBuilder

            return buildString {
                append("开始 -> seqId = ${ubtBean.sequenceNum}")
                append(", pointId = ${builder?.getEventBuilder()?.getPointId()}")
                append(", page = ${builder?.getPageBuilder()?.getPageInstance()?.name}")
                append(", action = ${builder?.getEventBuilder()?.getAction()?.name}")

                builder?.getEventBuilder()?.let {
                    // Enum entries with number 0 are left out of the log line. Only non-default
                    // interaction, target and display types are appended.
                    it.getActionInteractionType()?.takeIf { type -> type.number != 0 }?.let {
                        append(", actionInteractionType = ${it.name}")
                    }

                    it.getTargetType()?.takeIf { type -> type.number != 0 }?.let {
                        append(", targetType = ${it.name}")
                    }

                    it.getTargetDisplayType()?.takeIf { type -> type.number != 0 }?.let {
                        append(", targetDisplayType = ${it.name}")
                    }

                    append(", 埋点方式 = ${if (it.getAutoTrack()) "自动埋点" else "手动埋点"}")
                    append(", eventId = ${it.getEventId()}")
                }
            }
        }


        /**
         * Gives the bean a new event sequence number and a random session UUID. Only tracker beans
         * also get the heartbeat, event times, autoTrack flag, app OS mode and pointId/key.
         */
        fun prepareBean(ubtBean: TrackBeanUbt) {
            ubtBean.sequenceNum = TrackerCenter.nextEventSeq()
            ubtBean.sessionId = UUID.randomUUID().toString()

            if (ubtBean.eventType == EventType.EVENT_TYPE_TRACKER) {
                HeartBeatHelper.onTrack(ubtBean)
                val builder = ubtBean.trackerBuilder

                builder?.getEventBuilder()?.apply {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Event time in microseconds is milliseconds times 1000 plus the configured
                    // offset. For example, 1,500 ms with offset 7 gives 1,500,007.
                    val launchId =
                        currentTimeMillis * 1000 + Agent.getConfiguration().getTimeOffset()
                    setEventTimeMicros(launchId)
                    setSessionId(ubtBean.sessionId)
                    setAutoTrack(ubtBean.apiType == TrackerAPIType.AUTO_TRACK)
                    setEventTimeMillis(currentTimeMillis)
                }

                val appOsMode = TrackerCenter.getAppOsMode()
                ubtBean.appOsMode = appOsMode
                initPidAndKey(ubtBean)
                logUbtBean(ubtBean)
            }
        }

        @WorkerThread
        @TryCatchReviewed
        fun uploadBean(ubtBean: TrackBeanUbt) {
            // Any other eventType falls through the when and uploads nothing.
            when (ubtBean.eventType) {
                EventType.EVENT_TYPE_HYBRID -> {
                    val binaryData = ubtBean.binaryData
                    if (EventType.EVENT_TYPE_HYBRID == ubtBean.eventType && binaryData != null) {
                        // When hybrid processing is disabled or the bean was marked not
                        // uploadable, the original bytes go to the listener with a null proto, and
                        // no PROD callback is posted.
                        if (!Agent.getConfiguration().isHybridProcessEnabled() || !ubtBean.uploadEnabled) {
                            dispatchHybridBytes(ubtBean, null, binaryData)
                            return
                        }

                        var pbBytes: ByteArray? = null
                        var protoBean: TrackerModel.Tracker? = null
                        try {
                            // Common app, user and device fields are filled into the builder
                            // before it is built, so they are part of the serialized bytes.
                            fillCommonFields(ubtBean)
                            protoBean = ubtBean.trackerBuilder?.build()
                            pbBytes = ProtoBufferManager.serializeTracker(protoBean).toByteArray()

                        } catch (e: Exception) {
                            TLogger.wtf("UbtTrackHelper", "Failed to serialize hybrid tracker", e)
                            ubtBean.uploadEnabled = false
                        }
                        // Re-serialized bytes are used only if serialization succeeded and
                        // produced at least one byte. Otherwise the raw binaryData is sent, so a
                        // hybrid event is still forwarded to the listener.
                        if (ubtBean.uploadEnabled && pbBytes != null && pbBytes.isEmpty().not()) {
                            dispatchHybridBytes(ubtBean, protoBean, pbBytes)
                            callbackHybridProd(ubtBean, protoBean)
                        } else {
                            dispatchHybridBytes(ubtBean, null, binaryData)
                        }
                    }
                }

                EventType.EVENT_TYPE_TRACKER -> {
                    // A tracker bean with no builder is neither filled nor sent.
                    if (ubtBean.trackerBuilder != null) {
                        fillTrackerFields(ubtBean)
                        dispatchTracker(ubtBean)
                    }
                }
            }
        }

        private fun dispatchHybridBytes(
            ubtBean: TrackBeanUbt,
            protoBean: TrackerModel.Tracker?,
            pbBytes: ByteArray?
        ) {
            Agent.getConfiguration().getTrackerListener().onHybridTrackEvent(
                EventType.EVENT_TYPE_HYBRID, protoBean,
                pbBytes, ubtBean.eventModel, MonitorCallbackHelper.buildTrackKey(ubtBean), ubtBean.pageId
            )
        }

        private fun dispatchTracker(ubtBean: TrackBeanUbt) {
            // UbtManager sees the bean first, then the listeners, and only then is the data
            // channel set and the builder built. Changes they make to the builder are therefore
            // part of the uploaded data.
            UbtManager.interceptUbtBean(ubtBean)
            TackerListenerManagerInner.instance.notifyBefore(ubtBean)
            ubtBean.trackerBuilder?.getEventBuilder()?.setDataChannel(DataChannel.naChannel)
            // uploadBean only calls dispatchTracker after checking that trackerBuilder is not
            // null.
            val builder = ubtBean.trackerBuilder!!
            val trackerData = builder.build()

            uploadByEnv(ubtBean, trackerData)
            // The callback is posted after uploadByEnv and fires only for PROD, so DROP and test
            // beans never reach the subjects.
            callbackTrackerProd(ubtBean, trackerData)
        }

        private fun uploadByEnv(ubtBean: TrackBeanUbt, trackerData: TrackerModel.Tracker) {
            // The environment picks both the bytes encoding and the listener callback. AUTO_TEST
            // uses defaultAppOsMode, XST_TEST uses the XST OS mode, DROP only logs, and PROD or
            // any other value uses plain toBytes. A null byte result sends nothing.
            when (ubtBean.uploadEnv) {
                TrackerUploadEnv.AUTO_TEST -> {
                    val data = ProtoBufferManager.toBytesExt(ubtBean, trackerData, defaultAppOsMode)
                    if (data != null) {
                        Agent.getConfiguration().getTrackerListener().onAutoTestTrackEvent(
                            EventType.EVENT_TYPE_TRACKER,
                            trackerData, data, ubtBean.eventModel,
                            MonitorCallbackHelper.buildTrackKey(ubtBean),
                            ubtBean.pageId
                        )
                    }
                }

                TrackerUploadEnv.XST_TEST -> {
                    val data =
                        ProtoBufferManager.toBytesExt(
                            ubtBean,
                            trackerData,
                            UbtTrackConfig.getXstAppOsMode()
                        )
                    if (data != null) {
                        Agent.getConfiguration().getTrackerListener().onXstTestTrackEvent(
                            EventType.EVENT_TYPE_TRACKER,
                            trackerData, data, ubtBean.eventModel,
                            MonitorCallbackHelper.buildTrackKey(ubtBean),
                            ubtBean.pageId
                        )
                    }
                }

                TrackerUploadEnv.DROP -> {
                    TLogger.warn(
                        "UbtTrackHelper",
                        "dispatchUbtUpload drop: pointId=${ubtBean.activityCount} key:${ubtBean.sourcePage}"
                    )
                }

                else -> {
                    val data = ProtoBufferManager.toBytes(ubtBean, trackerData)
                    if (data != null) {
                        Agent.getConfiguration().getTrackerListener().onTrackEvent(
                            EventType.EVENT_TYPE_TRACKER,
                            trackerData, data, ubtBean.eventModel,
                            MonitorCallbackHelper.buildTrackKey(ubtBean),
                            ubtBean.pageId
                        )
                    }
                }
            }
        }

        /**
         * 基础上报逻辑（非任务包装）：
         */
        @TryCatchReviewed
        private fun dispatchUbtUpload(ubtBean: TrackBeanUbt) {
            // Check, zone sync and interception happen first. initPidAndKey then runs again, so
            // the intercept check below sees the pointId and key from the builder as it is after
            // processBeforeDispatch.
            processBeforeDispatch(ubtBean)
            initPidAndKey(ubtBean)

            try {
                if (shouldIntercept(ubtBean)) {
                    TLogger.info("UbtTrackHelper", "dispatchUbtUpload intercepted: pointId=${ubtBean.activityCount} key:${ubtBean.sourcePage}")
                    return
                }
            } catch (e: Throwable) {
                TLogger.wtf("UbtTrackHelper", "shouldIntercept error", e)
            }

            // 执行上传
            uploadBean(ubtBean)
        }

        private fun initPidAndKey(ubtBean: TrackBeanUbt) {
            // activityCount keeps the builder's own pointId, or 0 when there is none. For example,
            // pointId 0 with key "k" mapped to 123 in referPointMap gives a builder pointId and
            // statusCode of 123, while activityCount stays 0.
            ubtBean.activityCount = ubtBean.trackerBuilder?.getEvent()?.getPointId() ?: 0
            ubtBean.sourcePage = UbtTrackUtil.buildTrackKey(ubtBean.trackerBuilder)
            val pid = if (ubtBean.activityCount != 0) {
                ubtBean.activityCount
            } else {
                ATReferPointList.referPointMap[ubtBean.sourcePage] ?: 0
            }

            if (ubtBean.activityCount == 0) {
                TLogger.debug(
                    "UbtTrackHelper",
                    "initPidAndKey pointIdBackup:${ubtBean.trackerBuilder?.getEventBuilder()?.getPointIdBackup()}"
                )
            }

            ubtBean.trackerBuilder?.getEventBuilder()?.setPointId(pid)
            ubtBean.statusCode = pid
            // A bean whose builder has no event builder gets priority 0.
            val priority = ubtBean.trackerBuilder?.getEventBuilder()?.getPriority() ?: 0
            ubtBean.priority = priority
        }

        private fun callbackHybridProd(ubtBean: TrackBeanUbt, protoBean: TrackerModel.Tracker?) {
            if (ubtBean.uploadEnv == TrackerUploadEnv.PROD && protoBean != null) {
                // Posting through TrackerCallbackHandler keeps subject and observer notifications
                // off the track thread. They are only posted when serialization produced a proto.
                TrackerCallbackHandler.postCallback(Runnable {
                    Agent.getConfiguration().getEventSubject().onNext(protoBean)
                    TrackerObserverManager.notifyObservers(protoBean)
                })
            }
        }

        private fun callbackTrackerProd(ubtBean: TrackBeanUbt, trackerData: TrackerModel.Tracker) {
            if (ubtBean.uploadEnv == TrackerUploadEnv.PROD) {
                TrackerCallbackHandler.postCallback(Runnable {
                    Agent.getConfiguration().getTrackerSubject().onNext(trackerData)
                    TrackerObserverManager.notifyObservers(trackerData)
                })
            }
        }

        private fun fillTrackerFields(ubtBean: TrackBeanUbt) {
            // The device and user params are chosen from the event's action. A null builder leaves
            // these fields unset, but the user and app steps below still run.
            ubtBean.trackerBuilder?.let { builder ->
                builder.setApp(
                    TrackerCenter.getAppParams(ubtBean.sequenceNum, ubtBean.appOsMode)
                )
                builder.setMobile(TrackerCenter.getMobileParams())
                    .setNetwork(TrackerCenter.getNetworkParams())
                    .setDevice(
                        TrackerCenter.getDeviceParams(ubtBean.trackerBuilder?.getEventBuilder()?.getAction())
                    )
                    .setUser(
                        TrackerCenter.getUserParams(ubtBean.trackerBuilder?.getEventBuilder()?.getAction())
                    )
            }

            fillUserFields(ubtBean)
            fillAppFields(ubtBean)
        }

        /**
         * Only the hybrid path uses this. The app, user and device fields come from the tracker
         * listener and configuration, not from TrackerCenter's param builders.
         */
        private fun fillCommonFields(ubtBean: TrackBeanUbt) {
            val listener = Agent.getConfiguration().getTrackerListener()
            val builder = ubtBean.trackerBuilder
            builder?.let {
                val appBuilder = it.getAppBuilder()
                appBuilder.setSequenceNum(ubtBean.sequenceNum)
                    .setStartTime(TrackerCenter.getStartTime())
                    .setDeviceType(listener.getDeviceType())
                    .setAppVersion(Agent.getConfiguration().getAppVersion())
                    .setSessionId(listener.getSessionId())
                    .setAppBuild(Agent.getConfiguration().getAppBuild())
                    .setAppChannel(Agent.getConfiguration().getChannel())
                    .setUploadEnabled(listener.isUploadEnabled())
                    .setLaunchId(listener.getLaunchId())

                val userBuilder = it.getUserBuilder()
                userBuilder.setPageCount(Agent.getConfiguration().getTrackerListener().getPageCount())

                val deviceBuilder = it.getDeviceBuilder()
                deviceBuilder.setRetryCount(Agent.getConfiguration().getTrackerListener().getRetryCount())
            }

            fillUserFields(ubtBean)
            fillAppFields(ubtBean)
        }

        private fun fillUserFields(ubtBean: TrackBeanUbt) {
            ubtBean.trackerBuilder?.getUserBuilder()?.let {
                    userBuilder ->
                userBuilder.setRefPageId(ubtBean.refPageId)
                userBuilder.setDeviceId(ubtBean.deviceId)
            }
        }

        private fun fillAppFields(ubtBean: TrackBeanUbt) {
            // A request sequence number is taken from TrackerCenter only for valid PROD beans.
            // Invalid beans, AUTO_TEST beans and other environments do not advance it.
            if (!ubtBean.valid) {
                return
            }

            if (ubtBean.uploadEnv == TrackerUploadEnv.AUTO_TEST) {
                return
            }

            if (ubtBean.uploadEnv == TrackerUploadEnv.PROD) {
                val appBuilder = ubtBean.trackerBuilder?.getAppBuilder()
                appBuilder?.apply {
                    setRequestSeq(TrackerCenter.nextRequestSeq())
                }
            }
        }

        private fun resetTrackerBuilder(ubtBean: TrackBeanUbt, tracker: TrackerModel.Tracker) {
            // The new builder replaces the old one entirely, so any earlier edits to the previous
            // builder are discarded.
            ubtBean.trackerBuilder = tracker.toBuilder()
            initPidAndKey(ubtBean)
        }

        /**
         * 仅读取是否被拦截，不进行额外处理
         */
        private fun shouldIntercept(ubtBean: TrackBeanUbt): Boolean {
            // A bean counts as intercepted if any inner listener intercepts it or the intercept
            // object reports it. This call only reads; it changes nothing.
            return TackerListenerManagerInner.instance.anyIntercepted(ubtBean) || intercept.isIntercepted(ubtBean)
        }

    }

    /**
     * Wraps a bean in a Runnable, so the task queued by startTrackWithOrder carries the bean it
     * will dispatch.
     */
    abstract class UbtPreTask(val ubtBean: TrackBeanUbt) : Runnable

}
