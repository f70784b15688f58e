/*
 * Runs realtime speech recognition. Three native libraries are loaded once per process, and a
 * long-link connection and a realtime ASR client with its own recorder are built lazily.
 * Recognized text, errors and audio info go to a Listener. Downlink message bodies are decoded as
 * UTF-8 and handed to RealtimeASRMessageManager, the same object given to the client. The expected
 * call order is setListener, then start (which prepares if needed), stop, and finally destroy.
 * ensureInit creates asrClient, longLinkClient and executor together, and releaseResources tears
 * them down together.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.os.Build
import android.os.SystemClock
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.nordador.util.log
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
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService

internal class DotsAsrEngine(
    private val sliceDuration: Int,
    private val asrService: DotsVoiceAsrService,
) {
    companion object {
        /**
         * Set once in the companion init. It is false if any of the three libraries throws
         * UnsatisfiedLinkError, and it is sent with every tracked success or failure event.
         */
        private val loaded: Boolean
        val isLoaded: Boolean
            get() = loaded

        /**
         * Loading stops at the first library that fails, so the later ones are not attempted. Only
         * UnsatisfiedLinkError is caught here.
         */
        init {
            val loadStart = SystemClock.elapsedRealtime()
            loaded = try {
                System.loadLibrary("c++_shared")
                System.loadLibrary("zeusEngine")
                System.loadLibrary("ares")
                log.info("DotsAsrEngine", "loadLibrary cost=${SystemClock.elapsedRealtime() - loadStart}ms model=${Build.MODEL}")
                true
            } catch (e: UnsatisfiedLinkError) {
                log.error("DotsAsrEngine", "loadLibrary failed: ${e.message}")
                false
            }
        }
    }

    interface Listener {
        fun onResult(text: String, sessionId: String?, isFinal: Boolean)
        fun onError(code: Int, msg: String)
        fun onAudioInfo(audioInfo: AudioInfo)
    }

    /**
     * Kept when releaseResources runs with clearListener false, so a failed prepare or start does
     * not detach the caller. Only destroy clears it.
     */
    private var listener: Listener? = null
    private var longLinkClient: LongLinkClient? = null
    private var executor: ExecutorService? = null
    private var asrClient: RealtimeASRClient? = null
    /**
     * These are volatile because the recorder and result callbacks may read them on threads other
     * than the caller's. startTimeMs stays 0 until the first start, and the latency logs treat 0
     * as unknown and print -1.
     */
    @Volatile private var started = false
    @Volatile private var released = false
    @Volatile private var startTimeMs: Long = 0L
    /**
     * These are bounded queues of 20 ids. A success or failure tracking event is sent only when
     * offer returns true.
     */
    private val finalSessionIds = LimitedSizeQueue<String>(20)
    private val failedSessionIds = LimitedSizeQueue<String>(20)

    fun setListener(listener: Listener?) {
        if (released) return
        this.listener = listener
    }

    /**
     * Calling this again while asrClient exists does no work, because ensureInit returns early. If
     * setup throws, partly built resources are released and the fields are nulled, so the next
     * call rebuilds everything.
     */
    fun prepare(): Boolean {
        if (released) return false
        return try {
            ensureInit()
            asrClient != null
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "prepare failed: ${e.message}")
            releaseResources(clearListener = false)
            false
        }
    }

    /**
     * startTimeMs is recorded before client.start, so the recorder-start and failure logs measure
     * from this point. started becomes true only after client.start returns. A throwing start
     * releases everything, and the next start rebuilds it.
     */
    fun start(): Boolean {
        if (released || started) return false
        if (!prepare()) return false
        val client = asrClient ?: return false
        return try {
            startTimeMs = SystemClock.elapsedRealtime()
            val t0 = startTimeMs
            client.start()
            log.info("DotsAsrEngine", "start call cost=${SystemClock.elapsedRealtime() - t0}ms")
            started = true
            true
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "start failed: ${e.message}")
            releaseResources(clearListener = false)
            false
        }
    }

    /**
     * Only the ASR client is stopped. The connection and executor stay alive, so a later start
     * reuses them through prepare.
     */
    fun stop() {
        if (!started) return
        started = false
        try {
            asrClient?.stop()
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "stop failed: ${e.message}")
        }
    }

    /**
     * This is terminal. Once released is set, setListener, prepare and start all return without
     * effect.
     */
    fun destroy() {
        if (released) return
        released = true
        releaseResources(clearListener = true)
    }

    /**
     * asrClient acts as the init guard. The long link is created and started before the client, so
     * it exists by the time the client sends through it.
     */
    private fun ensureInit() {
        if (asrClient != null) return
        val t0 = SystemClock.elapsedRealtime()
        initLongLink()
        createClient()
        log.info("DotsAsrEngine", "ensureInit cost=${SystemClock.elapsedRealtime() - t0}ms")
    }

    /**
     * Each teardown step has its own try, so one failure does not skip the later steps. Fields are
     * nulled so that ensureInit builds fresh objects.
     */
    private fun releaseResources(clearListener: Boolean) {
        started = false
        try {
            asrClient?.stop()
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "release stop client failed: ${e.message}")
        }
        try {
            asrClient?.release()
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "release client failed: ${e.message}")
        }
        asrClient = null
        try {
            longLinkClient?.stop()
        } catch (e: Exception) {
            log.error("DotsAsrEngine", "release long link failed: ${e.message}")
        }
        longLinkClient = null
        executor?.shutdownNow()
        executor = null
        if (clearListener) {
            listener = null
        }
    }

    /**
     * The executor is a single-thread pool. If it is not a LightThreadPoolExecutor, the cast
     * throws ClassCastException, which prepare catches and reports as a failed prepare.
     */
    private fun initLongLink() {
        executor = XYExecutors.newSinglePool("DotsAsrEngine")
        val clientConfig = ClientConfig.newBuilder()
            .setBizId(asrService.bizId)
            .setExecutor(executor as LightThreadPoolExecutor<*>)
            .build()
        val client = LongLinkClient(clientConfig)
        // Messages with a null body are skipped. Every other body is forwarded in list order.
        client.setMessageReceiver(object : MessageReceiver {
            override fun onMessage(downMessages: List<DownMessage>) {
                for (downMessage in downMessages) {
                    val body = downMessage.body
                    if (body != null) {
                        val msg = String(body, Charset.forName("UTF-8"))
                        RealtimeASRMessageManager.deliverMessage(msg)
                    }
                }
            }
        })
        client.start()
        longLinkClient = client
    }

    private fun createClient() {
        val config = RealtimeASRConfig("agen_test")
        config.serviceId = asrService.serviceId
        // A non-positive value falls back to 40. For example, 0 or -5 becomes 40, while 60 stays
        // 60.
        config.slice_duration = sliceDuration.takeIf { it > 0 } ?: 40
        config.notifyAudioVolume = true
        config.notifyAudioFreqs = true
        config.need_vad = 0

        val audioRecorderParameter = REAudioRecorderParameter()
        // The recorder captures 16000 Hz mono audio for the client.
        audioRecorderParameter.mSampleRate = 16000
        audioRecorderParameter.mChannelCount = 1

        // Only the started callback does any work. It logs the delay since start, or -1 if start
        // never set startTimeMs.
        val iXavAudioRecorderListener = object : IXavAudioRecorderListener {
            override fun notifyAudioRecordStarted() {
                val now = SystemClock.elapsedRealtime()
                val t0 = startTimeMs
                val cost = if (t0 > 0) now - t0 else -1L
                log.info("DotsAsrEngine", "notifyAudioRecordStarted: costFromStart=${cost}ms")
            }

            override fun notifyAudioRecordDataArrived(
                bytes: ByteArray?,
                offset: Int,
                size: Int,
                channel: Int,
                sampleRate: Int
            ) {
            }

            override fun notifyAudioRecordWriteProgress(outputPath: String?, currentTime: Long) {
            }

            override fun notifyAudioRecordWriteFinished(outputPath: String, totalTime: Long) {
            }

            override fun notifyAudioRecordStopped() {
            }

            override fun notifyAudioRecordWriteFailed(outputPath: String, errorCode: Int) {
            }
        }

        val dataSource = AudioRecorderDataSource2.create(
            REAudioRecorder2(),
            audioRecorderParameter,
            iXavAudioRecorderListener
        )

        val resultListener = object : IRealtimeASRResultListener {
            // This holds the handshake session id. It stays empty until a handshake arrives, so a
            // failure before that is tracked with an empty id.
            private var sessionId: String = ""

            override fun onHandShakeResponse(result: HandShakeResult) {
                sessionId = result.session_id
            }

            // A result is final only when its final field equals 1, so 0 marks a partial result.
            // The listener receives both kinds, with the session id taken from the result itself.
            override fun onSuccess(recognizeResult: RecognizeResult) {
                val text = recognizeResult.transcript.voice_text
                val resSessionId = recognizeResult.session_id
                val isFinal = recognizeResult.final == 1
                log.debug("DotsAsrEngine", "ASR onSuccess final=$isFinal text=$text")
                if (isFinal && finalSessionIds.offer(resSessionId)) {
                    UBATrackerUtils.asrResult("success", 0, "", resSessionId, DotsAsrEngine.isLoaded)
                }
                listener?.onResult(text, resSessionId, isFinal)
            }

            // This uses the handshake session id, because a failure has no result to read an id
            // from.
            override fun onFailure(code: Int, msg: String) {
                val now = SystemClock.elapsedRealtime()
                val t0 = startTimeMs
                val cost = if (t0 > 0) now - t0 else -1L
                log.error("DotsAsrEngine", "ASR onFailure code=$code msg=$msg costFromStart=${cost}ms model=${Build.MODEL}")
                if (failedSessionIds.offer(sessionId)) {
                    UBATrackerUtils.asrResult("fail", code, msg, sessionId, DotsAsrEngine.isLoaded)
                }
                listener?.onError(code, msg)
            }

            override fun onDataSourceStart() {}

            override fun onDataSourceStop() {}

            override fun onDataSourceUpdateAudioInfo(audioInfo: AudioInfo) {
                listener?.onAudioInfo(audioInfo)
            }
        }

        // Each outgoing message gets 3 retries, a timeout of 4000 and the service's serviceId.
        // After release longLinkClient is null, and the send is silently dropped.
        val xavLongLinkClient = object : IXavLongLinkClient {
            override fun sendMessage(upMessage: UpMessage, callback: Callback) {
                upMessage.retryCount = 3
                upMessage.timeout = 4000
                upMessage.serviceId = asrService.serviceId
                longLinkClient?.sendMessage(upMessage, callback)
            }
        }

        // The message manager passed here is the same object that the long-link receiver delivers
        // downlink text to. That is how server replies reach this client.
        asrClient = RealtimeASRClient(
            config,
            xavLongLinkClient,
            dataSource,
            resultListener,
            RealtimeASRMessageManager
        )
    }
}
