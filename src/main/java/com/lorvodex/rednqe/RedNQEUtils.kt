/*
 * Connects the app to a native network quality estimation library loaded by loadNQELibrary. Until
 * isSoLoad is true, each Kotlin wrapper skips the native call and returns -1, 0.0, an empty
 * result, or nothing. Native code calls back into the @Keep static methods. onNQEResult stores the
 * latest result and runs every registered Observer's checks for level change, score decline, score
 * shaking and rule range. nqeDetailResultCallback updates the current detail result and a bounded
 * history, and other callbacks forward to APM tracking or to single registered listeners. Most
 * shared fields are guarded by lock, but the listeners and the unlocked score are written without
 * it.
 */
package com.lorvodex.rednqe

import androidx.annotation.Keep
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import java.io.UnsupportedEncodingException
import java.util.LinkedList
import java.util.Queue

/**
 * A process-wide singleton, so every observer, listener and result here is shared by all callers.
 */
object RedNQEUtils {

    /**
     * Passed unchanged to the native success-rate, RTT and bandwidth queries to choose which
     * samples they use.
     */
    class NQEDimension {
        var source = SampleSource.UNKNOWN
        var host = ""
    }

    /**
     * Sent with a SampleMetric through addSample; toString leaves out ip.
     */
    class SampleTag {
        var source = SampleSource.UNKNOWN
        var protocol = NetworkProtocol.UNKNOWN
        var direction = NetworkDirection.NONE
        var host = ""
        var cdnType = CDNType.NONE
        var ip = ""
        /**
         * Each tag gets its own EventTime instance, so tags never share timestamps.
         */
        var time = EventTime()

        override fun toString(): String {
            return "source: $source, protocol: $protocol, direction: $direction, host: $host, cdnType: $cdnType, time: $time"
        }
    }

    class NetworkError {
        var type = ErrorType.UNKNOWN
        var errorCode = 0

        override fun toString(): String {
            return "type: $type, errorCode: $errorCode"
        }
    }

    class EventTime {
        var startTime: Long = 0;
        var endTime: Long = 0;
        var reportTime: Long = 0;

        override fun toString(): String {
            return "startTime: " + startTime.toString() + ", endTime: " + endTime.toString() + ", reportTime: " + reportTime.toString()
        }
    }

    /**
     * toString leaves out packetLossRate.
     */
    class SampleMetric {
        var dnsCost: Long = 0
        var transportRtt: Long = 0
        var sslCost: Long = 0
        var applicationRtt: Long = 0
        var sendBytes: Long = 0
        var receiveBytes: Long = 0
        var packetLossRate = 0.0
        var totalDuration: Long = 0
        /**
         * Defaults to a fresh NetworkError with type UNKNOWN and errorCode 0.
         */
        var error: NetworkError = NetworkError()
        override fun toString(): String {
            return "dnsCost:" + dnsCost.toString() + ", transportRtt: " + transportRtt.toString() +
                    ", sslCost: " + sslCost.toString() + ", applicationRtt: " + applicationRtt.toString() +
                    ", sendBytes: " + sendBytes.toString() + ", receiveBytes: " + receiveBytes.toString() +
                    ", totalDuration: " + totalDuration.toString() + ", error: " + error.toString()
        }
    }


    /**
     * Produced by native code for onNQEResult and the time-window query; onNQEResult compares
     * level and score across successive instances, and bandwidth starts at -1.0.
     */
    class NQEResult {
        var level = NQELevel.UNKNOWN
        var score = 0
        var networkType = "unknown"
        var timeWindow = 0
        var sampleCount = 0
        var bandwidth = -1.0

        override fun toString(): String {
            return ("NQEResult(level=" + level + ", score=" + score + ", networkType='" + networkType + '\'' +
                    ", timeWindow=" + timeWindow + ", sampleCount=" + sampleCount + ")" +
                    ", bandwidth=" + bandwidth)
        }
    }

    /**
     * A data class so nqeDetailResultCallback can snapshot it with copy(); the instance in
     * mCurNQEDetailResult itself is updated in place.
     */
    data class NQEDetailResult(
            var applicationRtt: Int = 0,
            var bandwidth: Int = 0,
            var nqeScore: Int = 0,
            var transportRtt: Int = 0,
            var nqeLevel: String = "",
            var signalStrength: String = "",
            var networkType: String = "",
    ) {
        override fun toString(): String {
            return ("NQEDetailResult(level=" + nqeLevel + ", score=" + nqeScore + ", applicationRtt='" + applicationRtt + '\'' +
                    ", bandwitdth=" + bandwidth + ", transportRtt=" + transportRtt + "), signalStrength=" + signalStrength +
                    ", networkType=" + networkType)
        }
    }

    /**
     * onNQEResult calls onTriggerRule when a score falls below minScore or above maxScore; both
     * default to 0, so a fresh rule triggers for any score above 0.
     */
    class NQERule {
        var maxScore = 0;
        var minScore = 0;
    }

    /**
     * declineThreshold counts consecutive score drops before onNQEScoreDecline fires;
     * shakingThreshold is compared with the standard deviation of the last ten scores.
     */
    class NotifyConfig(
            var declineThreshold: Int = 5,
            var shakingThreshold: Int = 10,
            var minScoreCount: Int = 4
    )

    /**
     * Used as a HashMap key in mObservers, so its equals and hashCode decide what counts as a
     * duplicate; the default notifyConfig is the one shared notifyConfigDefault instance, so
     * editing it affects every observer that kept the default.
     */
    abstract class Observer(
            var notifyConfig: NotifyConfig = notifyConfigDefault,
            var rule: NQERule? = null,
            var decCount: Int = 0
    ) {
        /**
         * These callbacks run from onNQEResult while lock is held and mObservers is being
         * iterated, so they must not add or remove observers.
         */
        abstract fun OnNqeQualityResultChanged(old: NQEResult, new: NQEResult)
        abstract fun onNetShaking()
        abstract fun onNQEScoreDecline()
        /**
         * Optional to override; called with the result whose score is out of the rule's range.
         */
        open fun onTriggerRule(result: NQEResult) {

        }
    }


    enum class NQELevel(val value: Int) {
        UNKNOWN(0),
        OFFLINE(1),
        WEAK(2),
        ACCEPTABLE(3),
        GOOD(4),
        EXCELENT(5)
    }

    enum class NQELogLevel(val value: Int) {
        UNKNOWN(0),
        VERBOSE(1),
        DEBUG(2),
        INFO(3),
        WARNING(4),
        ERROR(5)
    }


    enum class SampleSource(val value: Int) {
        UNKNOWN(0),
        API(1),
        PIC(2),
        VOD(3),         // video on demand
        LIVE(4),
        PROBE(5),
        OTHER(6),
        ALL(7)
    }

    enum class NetworkProtocol(val value: Int) {
        UNKNOWN(0),
        DNS(1),
        HTTP(2),
        TCP(3),
        UDP(4),
        QUIC(5),
        ICMP(6)
    }

    enum class NetworkDirection(val value: Int) {
        NONE(0),
        UPLOAD(1),
        DOWNLOAD(2)
    }

    enum class Type(val value: Int) {
        NONE(0),
        HTTP(1),
        TCP(2),
        UDP(3),
        QUIC(4),
        ICMP(5),
        DNS(6)
    }

    enum class ErrorType(val value: Int) {
        UNKNOWN(0),
        DNS(1),
        CONNECT_FAIL(2),
        CONENCTION_TIMEOUT(3),
        READ_TIMEOUT(4),
        SSL(5),
        WRITE_TIMEOUT(6),
        HTTP_ERROR(7);
    }


    enum class CDNType(val value: Int) {
        NONE(0),
        Normal(1),
        PCDN(2)
    }

    enum class FeedBackType(val value: Int) {
        UNKNOWN(0),
        PLAYER_OPENERROR(1),
        PLAYER_OPENDELAY(2),
        PLAYER_BUFFERING(3),
        PICTURE_LOADDELAY(4),
        PICTURE_LOADERROR(5),
        API_REQUESTDELAY(6),
        API_REQUESTERROR(7),
        REQUEST_QUEUING(8);
    }

    /**
     * Passed to negativeFeedBack; opaque is a free-form string carried with the event.
     */
    class FeedBack {
        var type = FeedBackType.UNKNOWN
        var time: EventTime = EventTime()
        var opaque = ""
    }

    /**
     * Filled by native code and read field by field in apmCallback.
     */
    class NQEApmEvent {
        var nqeScore = 0
        var nqeLevel = ""
        var bandwidth = 0
        var traffic = ""
        var sampleCount = 0
        var probeCount = 0
        var jitter = 0
        var lossRate = 0f
        var networkType = ""
        var error = ""
        var extraInfo = ""
        var feedback = ""
        var networkMeasurementType = ""
        var timestamp: Long = 0
        var transportRtt = 0
        var applicationRtt = 0
        var signalStrength = ""
    }

    /**
     * Fetched from the InjectCallback on every onNQEResult and kept in mInfraNQEResult.
     */
    class InfraNQEResult {
        var level = 0
        var score = 0
        var levelStr = ""

        override fun toString(): String {
            return "InfraNQEResult(level=$level, score=$score, levelStr='$levelStr')"
        }

    }

    /**
     * Receives decoded native log lines from onNativeLog, always with the tag "REDNQE".
     */
    interface NativeLogCallback {
        /**
         * @param logLevel log level
         * @param tag log tag
         * @param log log content
         */
        fun onLogOutput(logLevel: Int, tag: String, log: String)
    }

    interface InjectCallback {
        fun getInfraResult(): InfraNQEResult
    }

    interface TrafficStatisticObserver {
        fun onTrafficStatisticCallback(traffic: String)
    }

    /**
     * Read and written without lock, so it can briefly differ from getNQEResult().score.
     */
    private var mUnLockCurNqeScore = 0;

    /**
     * Each observer maps to its own list of recent results, trimmed to ten once an eleventh
     * arrives.
     */
    private var mObservers = HashMap<Observer, java.util.ArrayList<NQEResult>>()
    private var mCurNQEResult = RedNQEUtils.NQEResult()
    private var mCurNQEDetailResult = RedNQEUtils.NQEDetailResult();
    /**
     * Holds copies, never the live detail object; the size check before offer lets it reach eleven
     * entries.
     */
    private var mHistoryNqeDetailResult: Queue<NQEDetailResult> = LinkedList()
    private var mInfraNQEResult: InfraNQEResult? = null
    private var mTrafficStatisticObserver: TrafficStatisticObserver? = null

    /**
     * Guards mObservers, mCurNQEResult, mCurNQEDetailResult, the detail history and the traffic
     * observer.
     */
    val lock = Any()
    val notifyConfigDefault = NotifyConfig()
    private var mInjectListener: InjectCallback? = null
    private var mNativeLogListener: NativeLogCallback? = null

    val unLockNqeScore: Int
        get() = mUnLockCurNqeScore

    fun regTrafficStatisticObserver(ob: TrafficStatisticObserver) {
        synchronized(lock) {
            mTrafficStatisticObserver = ob
        }
    }

    /**
     * A repeated add is ignored, so the observer keeps its existing history and decCount.
     */
    fun addNQEObserver(ob: Observer) {
        synchronized(lock) {
            if (!mObservers.containsKey(ob)) {
                mObservers[ob] = java.util.ArrayList()
            }
        }
    }

    /**
     * Removing drops the observer's history; after re-adding, its first new result only seeds the
     * list and runs no change or decline checks.
     */
    fun removeNQEObserver(ob: Observer) {
        synchronized(lock) {
            if (mObservers.containsKey(ob)) {
                mObservers.remove(ob)
            }
        }
    }

    /**
     * Before loading, returns a default result with level UNKNOWN, score 0 and bandwidth -1.0.
     */
    fun getNQEResultInsideTimeWindow(timeWindow: Long): NQEResult {
        return if (!isSoLoad) NQEResult() else getNQEResultInsideTimeWindowJni(timeWindow)
    }

    /**
     * Returns the reference stored by the last onNQEResult, not a copy.
     */
    fun getNQEResult(): NQEResult {
        synchronized(lock) { return mCurNQEResult }
    }

    /**
     * Returns the live object that nqeDetailResultCallback mutates, so later reads may show newer
     * values; call copy() for a stable snapshot.
     */
    fun getNQEResultDetail(): NQEDetailResult {
        synchronized(lock) { return mCurNQEDetailResult }
    }

    /**
     * Keys run from 0 for the oldest queued entry; e.g. one entry gives "{0=bandwidth:1200,
     * detail:wifi}", and an empty history gives "{}".
     */
    fun getHistoryNQEResultDetail(): String {
        synchronized(lock) {
            val items: MutableMap<Int, String> = HashMap()
            var i = 0

            for (item in mHistoryNqeDetailResult) {
                items[i] = "bandwidth:${item.bandwidth}, detail:${item.networkType}"
                i ++
            }
            return items.toString();
        }
    }

    /**
     * Set without lock; a later call replaces the earlier listener.
     */
    fun setInjectCallback(injectCallback: InjectCallback) {
        mInjectListener = injectCallback;
    }

    @JvmStatic
    fun setNativeLogCallback(nativeLogCallback: NativeLogCallback) {
        mNativeLogListener = nativeLogCallback;
    }

    fun getRequestSuccessRate(dimension: NQEDimension): Double {
        return if (!isSoLoad) 0.0 else getRequestSuccessRateJni(dimension)
    }

    /**
     * -1 marks the library as not loaded, which callers can tell apart from a measured value.
     */
    fun getRTT(dimension: NQEDimension): Int {
        return if (!isSoLoad) -1 else getRTTJni(dimension)
    }

    fun getBandwidth(dimension: NQEDimension): Int {
        return if (!isSoLoad) -1 else getBandwidthJni(dimension)
    }

    fun addSample(tag: SampleTag, metric: SampleMetric) {
        if (!isSoLoad) {
            return;
        }
        addSampleJni(tag, metric)
    }

    fun setLogLevel(level: Int) {
        if (!isSoLoad) {
            return;
        }
        setLogLevelJni(level)
    }

    /**
     * The check and set are not synchronized; if System.loadLibrary throws UnsatisfiedLinkError,
     * isSoLoad stays false and every wrapper keeps returning its default.
     */
    fun loadNQELibrary() {
        if (isSoLoad) {
            return
        }
        System.loadLibrary("rednqe")
        isSoLoad = true

    }

    /**
     * Needs loadNQELibrary first; otherwise returns -1 without touching native code.
     */
    fun initNQE(): Int {
        return if (!isSoLoad) -1 else initNQEJni()
    }

    fun pauseNQE(): Int {
        return if (!isSoLoad) -1 else pauseNQEJni()
    }

    fun resumeNQE(): Int {
        return if (!isSoLoad) -1 else resumeNQEJni()
    }

    fun updateCurrentNetworkSignal(netType: String, subNetType: String, signalStrength: Int, totalSignalStrength: Int): Int {
        return if (!isSoLoad) {
            -1
        } else {
            updateCurrentNetworkSignalJni(netType, subNetType, signalStrength, totalSignalStrength)
        }
    }

    @JvmStatic
    fun negativeFeedBack(feedBack: FeedBack) {
        if (!isSoLoad) {
            return
        }
        negativeFeedBackJni(feedBack)
    }

    /////// Native function
    external fun updateCurrentNetworkSignalJni(
            netType: String,
            subNetType: String,
            signalStrength: Int,
            totalSignalStrength: Int
    ): Int

    /**
     * The external functions skip the isSoLoad guard, and calling one before the library loads
     * throws UnsatisfiedLinkError.
     */
    external fun initNQEJni(): Int

    external fun pauseNQEJni(): Int

    external fun resumeNQEJni(): Int

    external fun getRequestSuccessRateJni(dimension: NQEDimension): Double

    external fun getRTTJni(dimension: NQEDimension): Int

    external fun getBandwidthJni(dimension: NQEDimension): Int

    external fun getNQEResultInsideTimeWindowJni(timeWindow: Long): NQEResult

    external fun addSampleJni(tag: SampleTag, metric: SampleMetric)

    external fun setLogLevelJni(level: Int)

    @JvmStatic
    external fun negativeFeedBackJni(feedBack: FeedBack)

    //////// Job Function///////
    @Volatile
    var isSoLoad = false
        get() = field
        set(value) {
            // The backing field is @Volatile, so a load on one thread is seen by wrapper calls on
            // other threads.
            field = value
        }

    @JvmStatic
    @Keep
    fun nqeTrafficStatisticCallback(traffic: String) {
        synchronized(lock) {
            if (mTrafficStatisticObserver != null) {
                mTrafficStatisticObserver!!.onTrafficStatisticCallback(traffic)
            }
        }
    }

    @JvmStatic
    @Keep
    fun apmCallback(event: NQEApmEvent) {
        // Runs without lock; each event field goes out under a snake_case key with event name
        // "red_nqe_metric" and a 0.25 sample rate.
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .eventName("red_nqe_metric")
                        .sampleRate(0.25)
                        .putInt("application_rtt", event.applicationRtt)
                        .putInt("bandwidth", event.bandwidth)
                        .putString("error", event.error)
                        .putString("extra_info", event.extraInfo)
                        .putString("feedback", event.feedback)
                        .putInt("jitter", event.jitter)
                        .putFloat("loss_rate", event.lossRate)
                        .putString("network_type", event.networkType)
                        .putString("network_measurement_type", event.networkMeasurementType)
                        .putString("nqe_level", event.nqeLevel)
                        .putInt("nqe_score", event.nqeScore)
                        .putInt("probe_count", event.probeCount)
                        .putInt("sample_count", event.sampleCount)
                        .putString("signal_strength", event.signalStrength)
                        .putLong("timestamp", event.timestamp)
                        .putString("traffic", event.traffic)
                        .putInt("transport_rtt", event.transportRtt)
        );
    }

    @JvmStatic
    @Keep
    fun nqeDetailResultCallback(result: NQEDetailResult) {
        // Fields are copied into the existing object rather than replacing it, so references from
        // getNQEResultDetail stay current.
        synchronized(lock) {
            mCurNQEDetailResult.nqeLevel = result.nqeLevel
            mCurNQEDetailResult.signalStrength = result.signalStrength
            mCurNQEDetailResult.bandwidth = result.bandwidth
            mCurNQEDetailResult.nqeScore = result.nqeScore
            mCurNQEDetailResult.applicationRtt = result.applicationRtt
            mCurNQEDetailResult.transportRtt = result.transportRtt
            mCurNQEDetailResult.networkType = result.networkType

            // 限制历史队列的长度
            if (mHistoryNqeDetailResult.size > 10) {
                // With ten entries nothing is removed before the offer, so the queue holds eleven;
                // after that each call removes one and adds one, keeping eleven.
                mHistoryNqeDetailResult.poll() // 移除第一个元素
            }

            // 将新的NQEDetailResult的副本添加到队列中
            mHistoryNqeDetailResult.offer(mCurNQEDetailResult.copy())
        }
    }

    @JvmStatic
    @Keep
    fun onNQEResult(result: NQEResult) {
        synchronized(lock) {
            // The reference is replaced rather than mutated, so a result returned earlier by
            // getNQEResult keeps its old values.
            mCurNQEResult = result
        }
        mUnLockCurNqeScore = result.score

        if (mInjectListener != null) {
            // The inject listener is queried outside lock on the calling thread.
            mInfraNQEResult = mInjectListener!!.getInfraResult();
        }

        synchronized(lock) {
            for ((key, value) in mObservers) {
                // An observer's first result has no predecessor, so it is only appended.
                if (!value.isEmpty()) {
                    if (value.last().level != result.level) {
                        key.OnNqeQualityResultChanged(value.last(), result)
                    }
                    // when nqe score decline, record and call back;
                    if (value.last().score > result.score) {
                        key.decCount++

                    } else {
                        key.decCount = 0;
                    }
                    if (key.decCount >= key.notifyConfig.declineThreshold) {
                        key.onNQEScoreDecline();
                    }
                }
                value.add(result)
                // The deviation check starts only once an observer has eleven results, and uses
                // the last ten after trimming.
                if (value.size > 10) {
                    value.removeAt(0)
                    // calculate nqe score std deviation
                    var sum = 0.0
                    for (r in value) {
                        sum += r.score
                    }
                    val avg = sum / value.size

                    var dis = 0.0
                    for (r in value) {
                        dis += Math.pow((r.score - avg), 2.0)
                    }
                    // Population standard deviation: scores alternating 50 and 70 give a mean of
                    // 60, variance 100 and std 10, which meets the default threshold of 10 and
                    // calls onNetShaking.
                    val std = Math.sqrt(dis / value.size)
                    if (std >= key.notifyConfig.shakingThreshold) {
                        key.onNetShaking()
                    }
                }
                // Without a rule the allowed range is 0 to 100; with minScore 40 and maxScore 90,
                // a score of 35 or 95 calls onTriggerRule.
                if (result.score < (if (key.rule == null) 0 else key.rule!!.minScore) ||
                        result.score > if (key.rule == null) 100 else key.rule!!.maxScore) {
                    key.onTriggerRule(result)
                }
            }
        }
    }

    // app -> so -> java -> app_log
    @JvmStatic
    @Keep
    fun onNativeLog(level: Int, logContent: ByteArray) {
        // Stays empty if decoding fails, so an empty line is still passed on.
        var strLog = ""
        try {
            strLog = String(logContent, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Without a registered listener, native log lines are dropped.
        if (mNativeLogListener != null) {
            mNativeLogListener!!.onLogOutput(level, "REDNQE", strLog);
        }

    }
}
