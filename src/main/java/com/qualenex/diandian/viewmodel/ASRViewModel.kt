/*
 * Runs streaming speech recognition: a long-link connection carries ASR traffic, a recorder
 * captures 16 kHz mono audio, and a realtime ASR client joins the two and reports results to a
 * listener. The constructor opens the connection before building the client, because the client's
 * message sender forwards through the connection field. Partial results, final results and
 * failures go out through a single-event LiveData, and audio levels go out through a StateFlow.
 * startAsr bumps a generation counter, and stopAsrDelayed checks that counter so a pending stop is
 * dropped once a newer recording begins.
 */
package com.qualenex.diandian.viewmodel

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.model.RecordResult
import com.lorvodex.library.videoedit.asr.AudioInfo
import com.lorvodex.library.videoedit.asr.AudioRecorderDataSource2
import com.lorvodex.library.videoedit.asr.HandShakeResult
import com.lorvodex.library.videoedit.asr.IRealtimeASRResultListener
import com.lorvodex.library.videoedit.asr.IXavLongLinkClient
import com.lorvodex.library.videoedit.asr.RealtimeASRClient
import com.lorvodex.library.videoedit.asr.RealtimeASRConfig
import com.lorvodex.library.videoedit.asr.RealtimeASRMessageManager
import com.lorvodex.library.videoedit.asr.RecognizeResult
import com.lorvodex.library.videoedit.audiorecord.REAudioRecorder2
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter
import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import permissions.dispatcher.PermissionUtils
import java.nio.charset.Charset

class ASRViewModel : ViewModel() {

    private val tag = "dian-ASRViewModel"
    /**
     * Posted with postValue from ASR listener callbacks, so a post can come from a non-main
     * thread.
     */
    private val resultEvent = SingleLiveEvent<RecordResult>()
    val recordResults: LiveData<RecordResult> = resultEvent

    /**
     * Holds the latest audio info from the data source, since volume and frequency notifications
     * are switched on in the config. It stays null until the first update.
     */
    private val audioInfoFlow = MutableStateFlow<AudioInfo?>(null)
    val audioInfoState = audioInfoFlow.asStateFlow()

    private lateinit var asrClient : RealtimeASRClient
    private lateinit var longLinkClient : LongLinkClient
    /**
     * Holds session ids that already have a final result. A partial result whose id is in this
     * queue is dropped, and the final-result branch posts and tracks only when offer returns true.
     */
    private val finishedSessionIds = LimitedSizeQueue<String>(20)
    /**
     * Gates the failure toast and tracking in the same way: they run only when offer accepts the
     * session id.
     */
    private val failedSessionIds = LimitedSizeQueue<String>(20)

    /**
     * Volatile because recorder and ASR callbacks read it. A value of 0 means startAsr never ran,
     * and the latency logs then report -1.
     */
    @Volatile
    private var asrStartTime: Long = 0

    /**
     * startAsr increments it, and stopAsrDelayed compares against it to detect a newer recording.
     */
    @Volatile
    private var asrGeneration: Int = 0

    /**
     * The order matters: createAsrClient's sender dereferences the lateinit longLinkClient field,
     * which initLongLinkClient assigns.
     */
    init {
        val start = SystemClock.elapsedRealtime()
        initLongLinkClient()
        createAsrClient()
        XHSLog.infoAppLog(tag, "init cost=${SystemClock.elapsedRealtime() - start}ms")
    }

    fun createAsrClient() {
        val config = RealtimeASRConfig("agen_test")
        config.serviceId = "asr_diandian_app"
        // The slice duration comes from DianDianConfigs instead of being fixed here.
        config.slice_duration = DianDianConfigs.getASRSliceDuration()
        config.notifyAudioVolume = true
        config.notifyAudioFreqs = true
        config.need_vad = 0

        val recordConfig = REAudioRecorderParameter().apply {
            mSampleRate = 16000
            mChannelCount = 1
        }
        val recorderListener = object : IXavAudioRecorderListener {
            override fun notifyAudioRecordWriteProgress(outputPath: String?, durationMs: Long) {}
            override fun notifyAudioRecordWriteFinished(outputPath: String, durationMs: Long) {
                //录制完成回调
            }
            override fun notifyAudioRecordWriteFailed(outputPath: String, errorCode: Int) {}
            override fun notifyAudioRecordStopped() {}
            override fun notifyAudioRecordDataArrived(buffer: ByteArray?, offset: Int, size: Int, channelCount: Int, sampleRate: Int) {
                //録制数据回调
            }
            // Logs the latency from startAsr to the moment the recorder actually starts.
            override fun notifyAudioRecordStarted() {
                val cost = if (asrStartTime > 0) {
                    SystemClock.elapsedRealtime() - asrStartTime
                } else -1
                XHSLog.infoAppLog(tag, "notifyAudioRecordStarted: costFromStartASR=${cost}ms")

            }
        }
        val client = AudioRecorderDataSource2.create(REAudioRecorder2(), recordConfig, recorderListener)

        val listener = object : IRealtimeASRResultListener {
            // Set by the handshake so that onFailure can tag failures. It stays empty if a failure
            // comes before any handshake.
            private var sessionId: String = ""
            override fun onDataSourceUpdateAudioInfo(audioInfo: AudioInfo) {
                audioInfoFlow.value = audioInfo
            }

            override fun onHandShakeResponse(result: HandShakeResult) {
                sessionId = result.session_id
            }
            override fun onDataSourceStart() {

            }
            override fun onDataSourceStop() {
            }

            // Every failure posts a RecordResult with its third argument set to true. The toast
            // and the tracking fire only when offer accepts this session id.
            override fun onFailure(errCode: Int, errMsg: String) {
                val cost = if (asrStartTime > 0) {
                    SystemClock.elapsedRealtime() - asrStartTime
                } else -1
                XHSLog.errorAppLog(tag, "ASR onFailure errorCode=$errCode errorMsg=$errMsg costFromStartASR=${cost}ms model=${Build.MODEL}")
                resultEvent.postValue(RecordResult(false,null,true, null))
                if (failedSessionIds.offer(sessionId)) {
                    UBATrackerUtils.asrResult("fail",errCode, errMsg, sessionId, isAsrAvailable())
                    CommonToast.showToast("语音识别失败，请重试")
                }
            }

            override fun onSuccess(result: RecognizeResult) {
                XHSLog.debugAppLog(tag, "ASR onSuccess $result")
                val word = result.transcript.voice_text
                val sessionId = result.session_id
                // For example, a final result for session "a" posts success and tracks it when
                // offer accepts "a". A later partial result for "a" is then ignored, because the
                // queue contains it.
                if (result.final == 1) {
                    if (finishedSessionIds.offer(sessionId)) {
                        resultEvent.postValue(RecordResult(true,word,false, sessionId))
                        UBATrackerUtils.asrResult("success",0, "", sessionId, isAsrAvailable())
                    }
                } else {
                    if (!finishedSessionIds.contains(sessionId)) {
                        // Partial results carry no session id and are marked unfinished.
                        resultEvent.postValue(RecordResult(false,word,false, null))
                    }
                }
            }
        }
        // Wraps the connection for the ASR client. It sets 3 retries, a 4000 ms timeout and the
        // same serviceId as the config, then forwards the message. The local name shadows the
        // field, hence the this@ qualifier.
        val longLinkClient = object : IXavLongLinkClient {

            override fun sendMessage(upMessage: UpMessage, callback: Callback) {
                upMessage.retryCount = 3
                upMessage.timeout = 4000
                upMessage.serviceId = "asr_diandian_app"
                this@ASRViewModel.longLinkClient.sendMessage(upMessage, callback)
            }
        }
        asrClient = RealtimeASRClient(config, longLinkClient, client, listener, RealtimeASRMessageManager)
    }

    fun hasRecordPermission(context: Context): Boolean {
        return PermissionUtils.hasSelfPermissions(context, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Builds the connection with its own single-thread executor, keyed by the tag.
     */
    fun initLongLinkClient() {
        // 1. 创建 ClientConfig
        val config = ClientConfig.newBuilder()
            .setBizId("diandian_asr")
            .setExecutor(XYExecutors.newSinglePool(tag))
            .build()

        // 2. 初始化 LongLinkClient
        val longLinkClient = LongLinkClient(config)
        // Assigned before start so that the ASR sender can reach the connection.
        this.longLinkClient = longLinkClient
        longLinkClient.setMessageReceiver(object : MessageReceiver {
            override fun onMessage(messages: List<DownMessage>) {
                for (message in messages) {
                    // Messages with a null body are skipped. Each remaining body is decoded as
                    // UTF-8 and handed to the same message manager object that is passed to
                    // RealtimeASRClient.
                    val body = message.body ?: continue
                    val string = String(body, Charset.forName("UTF-8"))
                    RealtimeASRMessageManager.deliverMessage(string)
                }
            }
        })

        // Started only after the receiver is attached, so incoming messages already have a
        // handler.
        longLinkClient.start()
    }

    /**
     * Records the start time for the latency logs and invalidates any delayed stop that is still
     * pending.
     */
    fun startAsr() {
        asrStartTime = SystemClock.elapsedRealtime()
        asrGeneration++
        asrClient.start()
    }

    fun stopAsrDelayed() {
        // The stop is posted after delayStopDuration milliseconds and is skipped if a new
        // recording has started in the meantime.
        val generation = asrGeneration
        // For example, startAsr sets the generation to 1 and stopAsrDelayed captures 1. If
        // startAsr runs again before the delay ends, the generation becomes 2, so the check fails
        // and the stop is skipped.
        XYUtilsCenter.postDelayed({ if (generation == asrGeneration) stopAsr() }, DianDianConfigs.getDelayStopDuration())
    }

    private fun stopAsr() {
        asrClient.stop()
    }

    /**
     * Releases the ASR client when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        asrClient.release()
    }


    companion object {
        // Load libraries safely, don't crash the app if ASR native libs are missing
        private var librariesLoaded: Boolean = false
        
        /**
         * Runs once when the class is first used. The libraries load in order, and an
         * UnsatisfiedLinkError from any of them leaves librariesLoaded false, so the flag is true
         * only if all three loaded.
         */
        init {
            val start = SystemClock.elapsedRealtime()
            try {
                System.loadLibrary("c++_shared")
                System.loadLibrary("zeusEngine")
                System.loadLibrary("ares")
                librariesLoaded = true
                val cost = SystemClock.elapsedRealtime() - start
                XHSLog.infoAppLog("dian-ASRViewModel", "loadLibrary cost=${cost}ms model=${Build.MODEL}")
            } catch (e: UnsatisfiedLinkError) {
                XHSLog.errorAppLog("dian-ASRViewModel", "loadLibrary failed: ${e.message}")
            }
        }
        
        // Check if ASR functionality is available on this device
        fun isAsrAvailable(): Boolean {
            // This flag is sent with every success and failure tracking event.
            return librariesLoaded
        }
    }
}
