/*
 * Streams PCM audio from a data source to a realtime speech recognition service over a long-link
 * connection, and passes parsed results to a listener. start() creates a new session id and queues
 * a handshake. It then starts the data source and launches an "ASR_IO" thread that reads slices of
 * a set duration; queued tasks Base64-encode each slice and send it with the next slice id of the
 * session. stop() ends the thread, sends leftover audio when flushing is enabled, and queues an
 * empty final slice; handleMessage parses incoming recognition or handshake replies and drops
 * results for other sessions. The IO thread, executor threads and long-link callbacks all read the
 * current UplinkSession, the pending-send counter and the stop/release flags, so these are atomics
 * or a volatile field. release() ends the client: it joins the thread, shuts down the executors
 * and clears the listener, source and sender.
 */
package com.lorvodex.library.videoedit.asr

import android.util.Base64
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot
import com.lorvodex.library.videoedit.utils.XavTrackApmUtils
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts both as the controllable client and as the message listener that the constructor registers
 * with the message manager.
 */
open class RealtimeASRClient: IRealtimeASRClient, IRealtimeASRMessageListener {

    /**
     * Cleared to null by release(); only this class can replace it.
     */
    var dataSource: IPCMDataSource? = null
        private set
    /**
     * Copied into each new UplinkSession by updateUUID; a session whose sender is null makes every
     * send return without doing anything.
     */
    private var longLinkClient: IXavLongLinkClient? = null
    private var listener: IRealtimeASRResultListener? = null
    private val messageManager: RealtimeASRMessageManager
    /**
     * Set exactly once, by the compareAndSet in release(); after that, start, stop and cancel
     * return early.
     */
    private val isReleased = AtomicBoolean(false)
    /**
     * Loop condition of the IO thread; stop() also returns early while it is true, so a second
     * stop() after the first does nothing until start() clears it again.
     */
    private val isStopReadAudioData = AtomicBoolean(false)
    /**
     * Property initializers run before the constructor body assigns longLinkClient, so this first
     * session has a null sender and nothing is sent until start() replaces it.
     */
    @Volatile
    private var uplinkSession = UplinkSession(uuid = "null", extraInfoEnabled = false, sender = longLinkClient)
    /**
     * Reset by start() and set whenever a non-empty, non-final slice is queued; when it is still
     * false at stop, a fake empty result is sent.
     */
    private val hasQueuedNonFinalAudioData = AtomicBoolean(false)

    private var ioThread: Thread? = null
    /**
     * Besides send tasks, this queue also runs the stop() calls posted by the IO thread, the
     * audio-info calculations and the fake no-voice result.
     */
    private val requestExecutor = Executors.newSingleThreadExecutor() // 请求任务 + 给ASR的回调 单线程执行
    /**
     * The flag is read once, at construction; when the executor exists, the handshake and audio
     * tasks go only to it, so they stay in one ordered queue.
     */
    private val sendMessageExecutor = if (RealtimeASRExpAndConfigCenter.enableUseSendExecutor) Executors.newSingleThreadExecutor() else null // 长链发送消息单线程执行
    private val config: RealtimeASRConfig
    val requestBuilder = RealtimeASRRequestBuilder()
    private val responseParser = RealtimeASRResponseParser()
    /**
     * Stays "null" until the first start() calls updateUUID.
     */
    private var uuid = "null"
    /**
     * Read from the config center once per client; every perf and event tracking call checks it.
     */
    private val enableTrack = enableAPMTrack()
    /**
     * Goes up just before each send that has a sender, and down in its success or failure
     * callback; it drives both send throttling and slice-length selection.
     */
    private val sendMessageTaskPendingCount = AtomicInteger(0)
    private val sliceDurationHelper = RealtimeASRSliceDurationHelper()
    /**
     * Built on first access; when the mock factory returns null, it falls back to whatever
     * dataSource holds at that moment.
     */
    private val mockDataSource: IPCMDataSource? by lazy {
        val source = RealtimeASRMockManager.createPcmDataSource()
        if (source == null) {
            XHSLog.errorAppLog(TAG, "mock enabled but createPcmDataSource return null, use real data source instead")
            dataSource
        } else {
            XHSLog.infoAppLog(TAG, "use mock pcm data source")
            source
        }
    }
    val trackHelper: RealtimeASRPerfTrackHelper
    val TAG = "RealtimeASRClient"
    var audioSourcePerf: REAudioSourcePerfSnapshot? = null
    /**
     * Limits the long-link failure event to one per session; updateUUID resets it.
     */
    private var sessionLongLinkFailedEventTracked = false

    /**
     * Snapshot of one session's id, extra-info flag and sender. Tasks capture it when they are
     * built, so tasks queued before a restart still send under the old id and sender.
     */
    open class UplinkSession(
        val uuid: String,
        val extraInfoEnabled: Boolean,
        val sender: IXavLongLinkClient?
    ) {
        /**
         * Counts per session from 0; the handshake does not use it, and the first audio slice gets
         * id 0.
         */
        val sliceIdCounter = AtomicInteger(0)
    }

    /**
     * Registers the listener before the rest of setup; the slice-duration config must be set
     * before trackHelper is built, because trackHelper takes the helper's duration for index 1.
     */
    constructor(config: RealtimeASRConfig, longLinkClient: IXavLongLinkClient?, dataSource: IPCMDataSource?, listener: IRealtimeASRResultListener?, messageManager: RealtimeASRMessageManager) {
        this.config = config
        this.longLinkClient = longLinkClient
        this.dataSource = dataSource
        this.messageManager = messageManager
        this.listener = listener
        this.messageManager.registerBroadcastListener(this)

        // 初始化slice生成器
        config.durationConfig?.let {
            sliceDurationHelper.setSliceDurationConfig(it)
            XHSLog.infoAppLog(TAG, "use custom slice duration config: ${it.firstSliceDurationMs} ${it.normalSliceDurationMs}")
        } ?: let {
            sliceDurationHelper.setSliceDurationConfig(RealtimeASRExpAndConfigCenter.asrSliceDurationMsConfig)
            XHSLog.infoAppLog(TAG, "set default slice duration config: ${RealtimeASRExpAndConfigCenter.asrSliceDurationMsConfig.firstSliceDurationMs} ${RealtimeASRExpAndConfigCenter.asrSliceDurationMsConfig.normalSliceDurationMs}")
        }

        // 初始化track
        trackHelper = RealtimeASRPerfTrackHelper(config.session_id, config.caller, sliceDurationHelper.getNextSliceDuration(config, 1).toLong())
        eventTrackInit()

        XHSLog.debugAppLog(TAG, "bizId： ${config.caller}")
        // The biz id goes to the real source only; a mock source never receives it.
        this.dataSource?.setBizId(config.caller)
    }

    /**
     * Each call is balanced by exactly one of onSendMessageGetSuccResp or onSendMessageGetFailResp
     * from the send callback.
     */
    private fun onSendMessageTaskStarted() {
        sendMessageTaskPendingCount.incrementAndGet()
        trackHelper.markInterval(RealtimeASRPerfIntervalType.INTERVAL_SEND_MESSAGE)
        trackHelper.markTimeStamp((RealtimeASRPerfTimeStampType.TS_SEND_MESSAGE_START))
        trackHelper.sendMessageCount.incrementAndGet()
    }

    private fun onSendMessageGetSuccResp() {
        trackHelper.sendMessageGetRespSuccCount.incrementAndGet()
        onSendMessageTaskCompleted()
    }

    /**
     * Lowers the pending count, then adds the cost the tracker measures between the START and END
     * stamps to a running sum; the matching count is kept next to it.
     */
    private fun onSendMessageTaskCompleted() {
        sendMessageTaskPendingCount.decrementAndGet()
        val type = RealtimeASRPerfTimeStampType.TS_SEND_MESSAGE_END
        trackHelper.markTimeStamp(type)
        trackHelper.sendMessageToGetRespCostCount.incrementAndGet()
        val sendMessageToGetRespCostTime = trackHelper.getCostTimeBetweenTypes(RealtimeASRPerfTimeStampType.TS_SEND_MESSAGE_START, type)
        trackHelper.sendMessageToGetRespCostSum.addAndGet(sendMessageToGetRespCostTime)
    }

    private fun onSendMessageGetFailResp() {
        trackHelper.sendMessageGetRespFailedCount.incrementAndGet()
        onSendMessageTaskCompleted()
    }

    private fun onTaskQueueFull() {
        trackHelper.messageTaskQueueFullCount.incrementAndGet()
    }

    /**
     * Uses the helper's busy variant only when dynamic slicing is on and the pending sends have
     * reached the busy size. Example: busy size 3 with 4 pending gives the busy duration; with 2
     * pending, the normal one.
     */
    private fun getDynamicSliceDurationMs(sliceIndex: Int): Int {
        val pendingCount = sendMessageTaskPendingCount.get()
        if (RealtimeASRExpAndConfigCenter.enableDynamicSliceDuration) {
            if (pendingCount >= RealtimeASRExpAndConfigCenter.asrTaskQueueBusySize) {
                return sliceDurationHelper.getNextSliceDuration(this.config, sliceIndex, true)
            } else {
                return sliceDurationHelper.getNextSliceDuration(this.config, sliceIndex)
            }
        }
        return sliceDurationHelper.getNextSliceDuration(this.config, sliceIndex)
    }

    /**
     * Needs at least dataLengthWanted bytes in the source. When the task cap is on, it also needs
     * pending sends below the cap: with cap 5 and 5 pending, it returns false even if audio is
     * waiting. The queue-full counter then goes up on every 1 ms poll.
     */
    private fun isReadyToReadAudioData(dataLengthWanted: Long): Boolean {
        val dataSource = getActiveDataSource() ?: return false
        val isDataSourceAvailable = dataSource.availableLength() >= dataLengthWanted
        if (RealtimeASRExpAndConfigCenter.enableASRMaxSendMessageTaskSize) {
            val maxTaskSize = RealtimeASRExpAndConfigCenter.asrMaxSendMessageTaskSize
            val pendingTaskCount = sendMessageTaskPendingCount.get()
            val isTaskQueueAvailable = pendingTaskCount < maxTaskSize
            if (!isTaskQueueAvailable) {
                XHSLog.warnAppLog(TAG, "isReadyToReadAudioData: pendingTaskCount=${pendingTaskCount}, maxTaskSize=${maxTaskSize}")
                onTaskQueueFull()
            }
            return isDataSourceAvailable && isTaskQueueAvailable
        }
        return isDataSourceAvailable
    }

    /**
     * Checked on every call, so turning mock mode on or off changes which source later calls see.
     */
    private fun getActiveDataSource(): IPCMDataSource? {
        if (RealtimeASRMockManager.getMockEnabled()) {
            return mockDataSource
        }
        return dataSource
    }

    /**
     * 构建握手请求
     */
    private fun buildHandShakeRequestTask(): Runnable {
        XHSLog.infoAppLog(TAG, "build handshake request")
        // Session and request body are fixed now, on the caller's thread; the message itself is
        // built when the task runs, and its seq is always 0.
        val currentSession = uplinkSession
        val requestBodyString = requestBuilder.buildHandShakeRequestBodyString(this.config)

        return object : Runnable {
            override fun run() {
                val message = buildUpMessage(requestBodyString, currentSession, "handshake", sliceId = 0)
                XHSLog.infoAppLog(TAG, "send handshake request")
                longLinksendMessage(message, currentSession.sender)
            }
        }
    }

    /**
     * 构建识别请求
     */
    private fun buildUploadAudioDataRequestTask(data: ByteArray, isFinal: Int): Runnable {
        // Captures the session now, but the slice id is taken only when the task runs, so the id
        // in this log can differ from the id that is sent.
        val currentSession = uplinkSession
        val uuid = currentSession.uuid
        XHSLog.infoAppLog(TAG, "build: sliceId=${currentSession.sliceIdCounter.get()}, isFinal=${isFinal}, uuid=${uuid}")
        return object : Runnable {
            override fun run() {
                val encodedAudioData = Base64.encodeToString(data, Base64.NO_WRAP)
                // The single-threaded queue runs tasks in order, so slice ids follow queue order:
                // the first audio task of a session gets 0, the next 1, and so on.
                val currentSliceId = currentSession.sliceIdCounter.getAndIncrement()
                val requestBody = requestBuilder.buildUploadAudioDataRequestBody(currentSliceId, encodedAudioData, isFinal, uuid)

                // On the first slice, takes a perf snapshot from the real dataSource (not the
                // mock) if it offers one; the APM event later reads this snapshot.
                if (currentSliceId == 0) {
                    val provider = dataSource as? IPCMDataSourcePerfProvider
                    audioSourcePerf = provider?.getPerfSnapshot()
                    XHSLog.infoAppLog(TAG, "audioSourcePerf: ${audioSourcePerf?.nativeRecorderStartToGetFirstAudioCostMs} ${audioSourcePerf?.nativeRecorderStartCostMs}")
                    trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_SEND_FIRST_AUDIO)
                }
                XHSLog.infoAppLog(TAG, "send: sliceId=${currentSliceId}, isFinal=${isFinal}, uuid=${uuid}")
                val message = buildUpMessage(requestBody.toString(),
                    currentSession, if (isFinal == 1) "final" else "chunk", currentSliceId)
                longLinksendMessage(message, currentSession.sender)
            }
        }
    }

    /**
     * Every failed send calls listener.onFailure, but the failure event is tracked only once per
     * session.
     */
    internal fun longLinksendMessage(
        upMessage: UpMessage,
        sender: IXavLongLinkClient?,
    ) {
        // The pending count is incremented before the send, and only when a sender exists to
        // call back and lower it.
        if (sender == null) return
        onSendMessageTaskStarted()
        sender.sendMessage(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                onSendMessageGetSuccResp()
            }

            override fun onFailed(code: Int, info: String) {
                eventTrackLongLinkSendFailed(code, info)
                onSendMessageGetFailResp()
                listener?.onFailure(code, "long link send message failed: $info")
            }
        })
    }

    /**
     * Returns -1 when the client is released or has no active source; otherwise it returns the
     * source's start code, which must be 0 to start the IO thread.
     */
    @Synchronized
    override fun start(): Int {
        if (isReleased.get()) {
            XHSLog.errorAppLog(TAG, "client released, start failed")
            return -1
        }
        XHSLog.infoAppLog(TAG, "start ASR")
        trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_START_BEGIN)

        // Reset before the new session, so the no-voice check covers only audio queued after this
        // start.
        hasQueuedNonFinalAudioData.set(false)
        // The session must be replaced before the handshake is built, so the handshake captures
        // the new id and sender.
        updateUUID()
        eventTrackStart()
        // Queued before the source starts, so the handshake is ahead of every audio task in the
        // same executor queue.
        sendHandshakeRequest()
        val dataSource = getActiveDataSource() ?: return -1
        XHSLog.infoAppLog(TAG, "start data source")
        val ret = dataSource.start()
        // Called even when the source fails to start; the failure code is then tracked and
        // returned, and no IO thread starts.
        listener?.onDataSourceStart()
        if (ret != 0) {
            eventTrackRecorderFailed(ret)
            return ret
        }
        XHSLog.infoAppLog(TAG, "start io thread")
        startIOThread()

        trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_START_END)
        return ret
    }

    private fun sendHandshakeRequest() {
        if (RealtimeASRExpAndConfigCenter.enableUseSendExecutor) {
            sendMessageExecutor?.execute(buildHandShakeRequestTask())
        } else {
            requestExecutor.execute(buildHandShakeRequestTask())
        }
    }

    /**
     * The flag is set before the task is queued, so the no-voice check at stop sees every
     * non-empty slice already queued.
     */
    private fun sendAudioDataRequest(data: ByteArray, isFinal: Int) {
        // 单独请求该接口，传ASR数据
        if (isFinal == 0 && data.isNotEmpty()) {
            hasQueuedNonFinalAudioData.set(true)
        }
        if (RealtimeASRExpAndConfigCenter.enableUseSendExecutor) {
            sendMessageExecutor?.execute(buildUploadAudioDataRequestTask(data, isFinal))
        } else {
            requestExecutor.execute(buildUploadAudioDataRequestTask(data, isFinal))
        }
    }

    private fun startIOThread() {
        // Cleared before the thread exists, so the new loop does not exit at once after an earlier
        // stop().
        isStopReadAudioData.set(false)
        ioThread = Thread {
            var totalPCMCount = 0
            // Recording cap in samples. Example: 60000 ms at 16000 Hz gives 60000*16000/1000 =
            // 960000 samples.
            val maxPCMCountLimit = config.maxRecordDurationMs * config.sample_rate / 1000
            val dataSource = getActiveDataSource() ?: return@Thread
            while (!isStopReadAudioData.get()) {
                // Reads the counter of the current session; it only advances when send tasks run,
                // so it can lag behind the number of slices read.
                val sliceId = getSliceIdCounter().get()
                val sliceDurationMS = getDynamicSliceDurationMs(sliceId)
                // After a full read, sleeps half a slice before trying again.
                var sleepDurationMS = sliceDurationMS.toLong() / 2
                // Example: 16000 Hz and 200 ms give 16000*200*2/1000 = 6400 bytes; multiplying
                // before dividing avoids truncating to zero for short slices.
                val dataLengthWanted = config.sample_rate * sliceDurationMS * 2 / 1000 // 2个字节为1个pcm采样
                if (isReadyToReadAudioData(dataLengthWanted.toLong())) {
                    val data = ByteArray(dataLengthWanted)
                    val dataRead = dataSource.read(data, dataLengthWanted)
                    // A short read is only logged; the data is still sent as usual.
                    if (dataRead != dataLengthWanted) {
                        XHSLog.warnAppLog(TAG, "videoedit, RealtimeASRClient: read data failed, dataRead: $dataRead, dataLengthWanted: $dataLengthWanted")
                    }
                    // stop() joins this thread, so it is posted to the executor instead of called
                    // here; the thread then ends without setting the stop flag, which lets that
                    // stop() go ahead.
                    if (dataRead <= 0) {
                        XHSLog.errorAppLog(TAG, "videoedit, read data failed, dataRead: $dataRead, dataLengthWanted: $dataLengthWanted, stop client")
                        requestExecutor.execute {
                            stop()
                        }
                        return@Thread
                    }
                    // 按配置计算音量和频谱并回调
                    if (needNotifyAudioInfo()) {
                        requestExecutor.execute(buildAudioInfoCalculationTask(data))
                    }
                    sendAudioDataRequest(data, 0)
                    // Two bytes make one sample, so 6400 bytes add 3200 samples to the total.
                    totalPCMCount += dataRead / 2 // 限制录制上限
                    // Example: with a 960000-sample cap and 3200 samples per slice, the 300th
                    // slice reaches the cap and ends the thread through a posted stop().
                    if (totalPCMCount >= maxPCMCountLimit) {
                        XHSLog.infoAppLog(TAG, "videoedit, totalPCMCount: $totalPCMCount, maxPCMCountLimit: $maxPCMCountLimit, stop client")
                        requestExecutor.execute {
                            stop()
                        }
                        return@Thread
                    }
                } else {
                    // 避免cpu空转
                    sleepDurationMS = 1
                }
                Thread.sleep(sleepDurationMS)
            }
        }
        ioThread?.name = "ASR_IO"
        ioThread?.start()
    }

    private fun getSliceIdCounter(): AtomicInteger {
        return uplinkSession.sliceIdCounter
    }

    /**
     * True when no non-empty, non-final slice has been queued since the last start().
     */
    private fun isCurrentSessionNoVoice(): Boolean {
        return !hasQueuedNonFinalAudioData.get()
    }

    private fun calculateAverageDBFromAudioData(data: ByteArray): Float {
        return nativeCalculateAverageDBFromAudioData(data)
    }

    private fun calculateFFTMagnitudeDbFromAudioData(data: ByteArray): FloatArray {
        return nativeCalculateFFTMagnitudeDbFromAudioData(data)
    }

    /**
     * Native code does both calculations on the raw PCM bytes of one slice.
     */
    private external fun nativeCalculateAverageDBFromAudioData(data: ByteArray): Float
    private external fun nativeCalculateFFTMagnitudeDbFromAudioData(data: ByteArray): FloatArray

    private fun needNotifyAudioInfo(): Boolean {
        return config.notifyAudioVolume || config.notifyAudioFreqs
    }

    /**
     * Runs on requestExecutor so the IO thread is not slowed. When the volume flag is off, the
     * volume is 0f; when the frequency flag is off, the frequencies are null.
     */
    private fun buildAudioInfoCalculationTask(data: ByteArray): Runnable {
        return object : Runnable {
            override fun run() {
                val avgDecibel = if (config.notifyAudioVolume) {
                    calculateAverageDBFromAudioData(data)
                } else {
                    0f
                }
                val freqs = if (config.notifyAudioFreqs) {
                    calculateFFTMagnitudeDbFromAudioData(data)
                } else {
                    null
                }
                val audioInfo = AudioInfo(avgDecibel, freqs)
                listener?.onDataSourceUpdateAudioInfo(audioInfo)
            }
        }
    }
    
    /**
     * Sets the flag first so the loop exits at its next check; with no active source it returns
     * before joining, and the join gives up after 2000 ms.
     */
    private fun stopIOThread() {
        // 通知IO线程停止读取
        isStopReadAudioData.set(true)
        // 等待线程结束
        val dataSource = getActiveDataSource() ?: return
        XHSLog.debugAppLog(TAG, "before ioThread?.join()")
        ioThread?.join(2000)
        if (ioThread?.isAlive == true) {
            XHSLog.errorAppLog(TAG, "Thread did not finish within timeout!")
        } else {
            XHSLog.debugAppLog(TAG, "Thread finished successfully")
        }
        XHSLog.debugAppLog(TAG, "after ioThread?.join()")
        // Bytes left in the source after the thread ended, converted to samples for the perf
        // tracker.
        val remainSampleLength = dataSource.availableLength() / 2
        trackHelper.remainSampleLengthAtStop = remainSampleLength
        XHSLog.infoAppLog(TAG, "remainSampleLength: $remainSampleLength")
    }
    
    /**
     * Drains everything the source still holds as one non-final slice; when nothing is left,
     * nothing is sent.
     */
    private fun flushRemainAudioData() {
        // 最后一次发送剩余数据
        val dataSource = getActiveDataSource() ?: return
        val remainAudioLength = dataSource.availableLength()
        val data = ByteArray(remainAudioLength)
        val dataRead = dataSource.read(data, remainAudioLength)
        if (dataRead > 0) {
            XHSLog.infoAppLog(TAG, "flush remain audio data, size: $dataRead")
            sendAudioDataRequest(data, 0)
        }
    }

    private fun sendFinalAudioDataRequest() {
        // 尾帧，该字节流长度为0
        sendAudioDataRequest(ByteArray(0), 1)
    }

    /**
     * Does nothing when released, or when the stop flag is already set; the flag is set by an
     * earlier stop, cancel or release.
     */
    @Synchronized
    override fun stop() {
        XHSLog.debugAppLog(TAG, "click stop")
        if (isReleased.get()) {
            XHSLog.errorAppLog(TAG, "client released, stop failed")
            return
        }
        if (isStopReadAudioData.get()) {
            return
        }
        eventTrackStop()
        trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_STOP_BEGIN)

        stopASRAudioPipeline()

        trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_STOP_END)
    }

    private fun stopASRAudioPipeline() {
        if (RealtimeASRExpAndConfigCenter.enableASRFlush) {
            stopASRAudioPipelineWithFlush()
        } else {
            stopASRAudioPipelineWithoutFlush()
        }
    }

    /**
     * The source is stopped first so no new audio arrives; then the thread is joined and leftover
     * audio is queued before the final slice, so the server receives it in order.
     */
    private fun stopASRAudioPipelineWithFlush() {
        val dataSource = getActiveDataSource() ?: return

        // 开关打开时先停止数据源
        XHSLog.debugAppLog(TAG, "before dataSource stop")
        dataSource.stop()
        XHSLog.debugAppLog(TAG, "after dataSource stop")
        listener?.onDataSourceStop()
        // 停止IO线程
        XHSLog.debugAppLog(TAG, "before stopIOThread")
        stopIOThread()
        XHSLog.debugAppLog(TAG, "after stopIOThread")
        // 停止IO以后，发送剩余数据和尾帧
        flushRemainAudioData()
        sendFinalAudioDataRequest()
        // Runs after the final slice is queued; the fake result itself is delivered on
        // requestExecutor.
        notifyFakeASRResultIfNoVoice()
    }

    /**
     * The final slice is queued right after the thread stops, so audio still in the source is
     * never sent; the source is stopped only afterwards.
     */
    private fun stopASRAudioPipelineWithoutFlush() {
        val dataSource = getActiveDataSource() ?: return

        XHSLog.debugAppLog(TAG, "before stopIOThread")
        stopIOThread()
        XHSLog.debugAppLog(TAG, "after stopIOThread")
        sendFinalAudioDataRequest()
        notifyFakeASRResultIfNoVoice()
        XHSLog.debugAppLog(TAG, "before dataSource stop")
        dataSource.stop()
        XHSLog.debugAppLog(TAG, "after dataSource stop")
        listener?.onDataSourceStop()
    }

    /**
     * Unlike stop(), it skips the stop-flag guard, flushing, tracking, the fake result and
     * onDataSourceStop, but it still queues the empty final slice.
     */
    @Synchronized
    override fun cancel() {
        if (isReleased.get()) {
            XHSLog.errorAppLog(TAG, "client released, cancel failed")
            return
        }
        val dataSource = getActiveDataSource() ?: return
        dataSource.stop()
        stopIOThread()
        sendFinalAudioDataRequest()
    }

    private fun releaseExecutors() {
        shutdownAndAwait(requestExecutor, "requestExecutor")
        // The send executor is shut down only while the flag is still on and the executor exists.
        if (RealtimeASRExpAndConfigCenter.enableUseSendExecutor) {
            sendMessageExecutor?.let { shutdownAndAwait(it, "sendMessageExecutor") }
        }
    }

    /**
     * Waits up to 2 s for queued tasks, then drops the rest. When interrupted, it forces shutdown
     * and sets the interrupt flag of the thread again.
     */
    private fun shutdownAndAwait(service: ExecutorService?, name: String) {
        if (service == null || service.isShutdown) return
        try {
            service.shutdown()
            if (!service.awaitTermination(2, TimeUnit.SECONDS)) {
                val dropped = service.shutdownNow()
                XHSLog.warnAppLog(TAG, "$name shutdownNow triggered, dropped ${dropped.size} tasks")
            }
        } catch (e: InterruptedException) {
            service.shutdownNow()
            Thread.currentThread().interrupt()
            XHSLog.errorAppLogWithThrowable(TAG, "$name shutdown interrupted", e)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to shutdown $name", e)
        }
    }

    @Synchronized
    override fun release() {
        // compareAndSet lets exactly one call through; later calls only log.
        if (!isReleased.compareAndSet(false, true)) {
            XHSLog.errorAppLog(TAG, "client already released")
            return
        }
        eventTrackRelease()
        XHSLog.infoAppLog(TAG, "client release begin")
        // Unregistering runs on the IO dispatcher so release() does not wait for it; it may finish
        // before or after the steps below.
        CoroutineScope(Dispatchers.IO).launch {
            XHSLog.infoAppLog(TAG, "unregisterBroadcastListener start")
            messageManager.unregisterBroadcastListener(this@RealtimeASRClient)
            XHSLog.infoAppLog(TAG, "unregisterBroadcastListener end")
        }
        XHSLog.infoAppLog(TAG, "client release 1")
        // The thread is stopped before the executors shut down, so no new tasks arrive while
        // queued sends get up to 2 s to run.
        stopIOThread()
        XHSLog.infoAppLog(TAG, "client release 2")
        val dataSource = getActiveDataSource()
        dataSource?.release()
        XHSLog.infoAppLog(TAG, "client release 3")
        releaseExecutors()
        XHSLog.infoAppLog(TAG, "client release end")
        listener = null
        this.dataSource = null
        longLinkClient = null
        // Tasks built after this point capture a session with a null sender, so they send nothing.
        uplinkSession = UplinkSession(uuid, false, null)
    }

    /**
     * Writes the new id into config.session_id, which handleMessage uses to filter results and the
     * tracking events report.
     */
    private fun updateUUID() {
        uuid = UUID.randomUUID().toString()
        config.session_id = uuid
        val extraInfoEnabled = RealtimeASRExpAndConfigCenter.enableUplinkExtraInfo
        uplinkSession = UplinkSession(uuid, extraInfoEnabled, longLinkClient)
        XHSLog.infoAppLog(TAG, "uplink extra info enabled=$extraInfoEnabled")
        trackHelper.sessionId = uuid
        // 把需要在每个session内只记录一次的变量进行重置
        sessionLongLinkFailedEventTracked = false
    }

    /**
     * Adds session id, operation and seq to extraInfo only when the session enables it, merging
     * them into any map the message already has.
     */
    internal fun buildUpMessage(
        body: String,
        session: UplinkSession,
        operation: String,
        sliceId: Int
    ): UpMessage {
        val message = UpMessage()
        message.body = body.toByteArray(Charsets.UTF_8)
        if (session.extraInfoEnabled) {
            val extraInfo = message.extraInfo ?: HashMap()
            extraInfo["sessionId"] = session.uuid
            extraInfo["operation"] = operation
            extraInfo["seq"] = sliceId.toString()
            message.extraInfo = extraInfo
        }
        return message
    }

    /**
     * First tries to parse a recognition result; a JsonSyntaxException falls back to a handshake
     * reply, and any other failure becomes a PARSE_ERROR.
     */
    override fun handleMessage(msg: String) {
        try {
            val recognizeResult = responseParser.parseRecognizeResultResponse(msg)
            XHSLog.infoAppLog(TAG, "got recognize result: ${recognizeResult.final} ${recognizeResult.session_id}")
            perfTrackOnResultReceived(recognizeResult)

            // Results from another session (for example one still arriving after a restart) are
            // dropped before the listener sees them.
            if (recognizeResult.session_id != config.session_id) {
                XHSLog.warnAppLog(TAG, "session_id not match, expected: ${config.session_id}, but got: ${recognizeResult.session_id}")
                eventTrackSessionIdMismatch(recognizeResult)
                return
            }
            trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_NOTIFY_ASR_RESULT_START)
            listener?.onSuccess(recognizeResult)
            trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_NOTIFY_ASR_RESULT_END)
            perfTrackOnNotifyResultEnd(recognizeResult)
        } catch (e: JsonSyntaxException) {
            try {
                val handShakeResult = responseParser.parseHandShakeResponse(msg)
                listener?.onHandShakeResponse(handShakeResult)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "Failed to parse handshake response", e)
                listener?.onFailure(ASRErrorCode.PARSE_ERROR.code, "parse error: ${e.message}")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to parse message", e)
            listener?.onFailure(ASRErrorCode.PARSE_ERROR.code, "parse error: ${e.message}")
        }
    }

    private fun perfTrackOnResultReceived(recognizeResult: RecognizeResult) {
        if (!enableTrack) return
        // message_id 0 marks the first result and final == 1 the last one; each case stamps its
        // own time.
        if (recognizeResult.message_id == 0) {
            trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_PUSH_GET_FIRST_ASR_RESULT)
        }
        if (recognizeResult.final == 1) {
            trackHelper.markTimeStamp(RealtimeASRPerfTimeStampType.TS_CLIENT_PUSH_GET_FINAL_ASR_RESULT)
        }
    }
    /**
     * A final result triggers one "get_final_result" event and one APM session event, which
     * carries the audio source snapshot.
     */
    private fun perfTrackOnNotifyResultEnd(recognizeResult: RecognizeResult) {
        if (!enableTrack) return
        if (recognizeResult.final == 1) {
            eventTrackGetFinalResult()
            val builder = trackHelper.createAPMEventBuilder("realtime_asr_session_perf", audioSourcePerf)
            XavTrackApmUtils.track(builder)
        }
    }

    // APM TrackUtil Wrapper Function

    private fun enableAPMTrack(): Boolean {
        return defaultCenter.getValueNotNull<Boolean>(
            "ves_c_andr_realtime_asr_enable_apm_track",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * Also defaults to true; it is read on every stop, not cached.
     */
    private fun enableNotifyFakeASRResultNoVoice(): Boolean {
        return defaultCenter.getValueNotNull<Boolean>(
            "ves_c_andr_asr_notify_fake_result",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    private fun eventTrackGetFinalResult() {
        eventTrackGetFinalResult(config.session_id)
    }

    private fun eventTrackGetFinalResult(sessionId: String) {
        if (!enableTrack) return

        val eventDetail = RealtimeASREventDetails(config.caller, sessionId, "get_final_result", 0,
            "", "")
        RealtimeASREventTrackHelper.trackEvent(eventDetail)
    }

    /**
     * A non-final result with a mismatched id is not tracked at all.
     */
    private fun eventTrackSessionIdMismatch(recognizeResult: RecognizeResult) {
        if (!enableTrack) return

        // session_id不匹配时，最终结果仍按结果里的session_id上报
        if (recognizeResult.final == 1) {
            eventTrackGetFinalResult(recognizeResult.session_id)
        }
    }

    private fun eventTrackInit() {
        if (!enableTrack) return

        val eventDetail = RealtimeASREventDetails(config.caller, config.session_id, "init", 0, "", "")
        RealtimeASREventTrackHelper.trackEvent(eventDetail)
    }

    private fun eventTrackStart() {
        if (!enableTrack) return

        val eventDetail = RealtimeASREventDetails(config.caller, config.session_id, "start", 0, "", "")
        RealtimeASREventTrackHelper.trackEvent(eventDetail)
    }

    private fun eventTrackStop() {
        if (!enableTrack) return

        val eventDetail = RealtimeASREventDetails(config.caller, config.session_id, "stop", 0, "", "")
        RealtimeASREventTrackHelper.trackEvent(eventDetail)
    }

    private fun eventTrackRelease() {
        if (!enableTrack) return

        val eventDetail = RealtimeASREventDetails(config.caller, config.session_id, "release", 0, "", "")
        RealtimeASREventTrackHelper.trackEvent(eventDetail)
    }

    /**
     * The source's start code is reported as the event value, with "recorder" as the source.
     */
    private fun eventTrackRecorderFailed(retCode: Int) {
        if (!enableTrack) return

        val detail = RealtimeASREventDetails(config.caller, config.session_id, "recorder_start_failed", retCode.toLong(), "recorder", "")
        RealtimeASREventTrackHelper.trackEvent(detail)
    }

    /**
     * Skipped after the first failure of a session; updateUUID clears the flag at the next start.
     */
    private fun eventTrackLongLinkSendFailed(code: Int, info: String) {
        if (!enableTrack) return
        if (sessionLongLinkFailedEventTracked) return

        val detail = RealtimeASREventDetails(
            config.caller,
            config.session_id,
            "longlink_send_failed",
            code.toLong(),
            "longlink",
            info
        )
        RealtimeASREventTrackHelper.trackEvent(detail)
        sessionLongLinkFailedEventTracked = true
    }

    /**
     * Builds an empty-transcript result for the current session and posts it to requestExecutor,
     * so the listener still receives a result when no audio was queued.
     */
    private fun notifyFakeASRResultIfNoVoice() {
        if (!enableNotifyFakeASRResultNoVoice()) {
            return
        }
        if (isCurrentSessionNoVoice()) {
            XHSLog.infoAppLog(TAG, "no audio data sent, notify fake asr result")
            val recognizeResult = RecognizeResult(
                config.session_id,
                0,
                Transcript(0, 0, "", 0, 0, emptyList()),
                1
            )
            requestExecutor.execute {
                listener?.onSuccess(recognizeResult)
            }
        }
    }

    /**
     * True whenever the client is not released and the stop flag is clear, which also holds before
     * the first start().
     */
    fun isActivated(): Boolean {
        return !isReleased.get() && !isStopReadAudioData.get()
    }
}
