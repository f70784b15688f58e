/*
 * Decides whether this device may play Lottie animations and, if it may, builds a
 * LottieComposition from a URL or a local file, delivered through an RxJava Single. A
 * LottieStrategy from remote config, read once, supplies the thresholds and the blacklist that
 * isDeviceSupported checks. createComposition returns either a Single that fails at once or one
 * that runs loadAnimation on subscription. loadAnimation opens a LottieTracker session under a
 * fresh id, and each of the four completion callbacks emits the result and then closes that
 * session. Scheme classifies the URL so that the load goes to the network or to a file.
 */
package com.lorvodex.anim.lottie

import android.content.Context
import android.os.Build
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.reflect.TypeToken
import com.lorvodex.anim.LottieInfo
import com.lorvodex.anim.SupportedAnimType
import com.lorvodex.configcenter.getConfigCenter
import com.lorvodex.configcenter.getValueByType
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import java.util.UUID

object LottieManager {

    private const val ANDROID_STRATEGY_CONFIG_KEY = "all_animation_view_demotion_config"

    // 策略配置
    private val lottieStrategy by lazy {
        // Looked up only on first access and then kept for the life of the process.
        val gson = getConfigCenter()
            .getValueByType<LottieStrategy?>(ANDROID_STRATEGY_CONFIG_KEY, object : TypeToken<LottieStrategy>() {}.type, null)

        // With no configured value the defaults apply, so the device check reduces to a level
        // above 0, an SDK above 0 and no blacklist entry.
        if (gson == null) {
            LottieStrategy()
        } else {
            gson
        }
    }

    /**
     * Runs once per subscription, and one of the listener callbacks below completes the emitter.
     */
    private fun loadAnimation(
        info: LottieInfo,
        animType: SupportedAnimType?,
        source: String,
        context: Context,
        emitter: SingleEmitter<LottieComposition>
    ) {
        // A new random id per load keeps concurrent loads of the same URL in separate tracker
        // entries. startTracking records the start time, so it has to run before the factory call.
        val sessionId = UUID.randomUUID().toString()
        LottieTracker.startTracking(sessionId, info.url, animType?.type ?: "", source)

        // Only http and https are downloaded. Every other result, including FILE and UNKNOWN,
        // opens info.url as a file path, with a leading file scheme removed.
        when (Scheme.fromUri(info.url)) {
            Scheme.HTTPS, Scheme.HTTP -> {
                // 处理网络下载
                LottieCompositionFactory.fromUrl(context, info.url).addListener {
                    onNetworkCompositionLoaded(emitter, sessionId, it)
                }
                    .addFailureListener {
                        onNetworkCompositionError(emitter, sessionId, it)
                    }
            }

            else -> {
                // 处理本地文件
                val path = if (Scheme.FILE.belongsTo(info.url)) Scheme.FILE.crop(info.url) else info.url
                // FileInputStream throws right here when the path is missing or unreadable, before
                // any listener is attached, and Single.create turns that into onError on the
                // emitter.
                LottieCompositionFactory.fromJsonInputStream(FileInputStream(File(path)), null).addListener {
                    onFileCompositionLoaded(emitter, sessionId, it)
                }
                    .addFailureListener {
                        onFileCompositionError(emitter, sessionId, it)
                    }
            }
        }
    }

    @JvmStatic
    private fun onUnsupportedDevice(emitter: SingleEmitter<LottieComposition>) {
        emitter.onError(RuntimeException("current device not supported"))
    }

    /**
     * Emits before the tracker calls, so the recorded end time also covers any downstream work
     * done synchronously inside onSuccess.
     */
    private fun onNetworkCompositionLoaded(emitter: SingleEmitter<LottieComposition>, sessionId: String, composition: LottieComposition) {
        emitter.onSuccess(composition)
        LottieTracker.markDecodeEnd(sessionId)
        LottieTracker.finishTracking(sessionId, true)
    }

    /**
     * Still stamps the end time before reporting, so a failed load carries a duration along with
     * isSuccess false.
     */
    private fun onNetworkCompositionError(emitter: SingleEmitter<LottieComposition>, sessionId: String, throwable: Throwable) {
        emitter.onError(throwable)
        LottieTracker.markDecodeEnd(sessionId)
        LottieTracker.finishTracking(sessionId, false)
    }

    /**
     * File loads go through the same tracker steps as network loads, and only the entry point
     * differs.
     */
    private fun onFileCompositionLoaded(emitter: SingleEmitter<LottieComposition>, sessionId: String, composition: LottieComposition) {
        emitter.onSuccess(composition)
        LottieTracker.markDecodeEnd(sessionId)
        LottieTracker.finishTracking(sessionId, true)
    }

    private fun onFileCompositionError(emitter: SingleEmitter<LottieComposition>, sessionId: String, throwable: Throwable) {
        emitter.onError(throwable)
        LottieTracker.markDecodeEnd(sessionId)
        LottieTracker.finishTracking(sessionId, false)
    }

    /**
     * The first read here triggers the config lookup.
     */
    val strategy: LottieStrategy
        get() = lottieStrategy

    fun isDeviceSupported(): Boolean {
        // 计算手机硬件分级
        val application = XYUtilsCenter.getApp()
        val deviceLevel = DeviceLevelUtils.getDeviceLevel(application).level.value

        // 是否小黑屋
        val deviceName = "${android.os.Build.MANUFACTURER};${android.os.Build.MODEL}"
        // Each entry matches as a case-sensitive substring of "MANUFACTURER;MODEL", so an entry
        // holding only the manufacturer followed by ';' blocks every model of that maker.
        val blackedDevice = strategy.blackList.find { deviceName.contains(it) }

        // Every comparison is strict: with devicePerfLevel 2, a device at level 3 passes and one
        // at level 2 fails, and deviceApiLevel 28 requires SDK_INT 29 or higher.
        val result = deviceLevel > strategy.devicePerfLevel && Build.VERSION.SDK_INT > strategy.deviceApiLevel && blackedDevice == null
        XHSLog.i(
            "LottieManager", " per level: ${strategy.devicePerfLevel} - $deviceLevel, target Level ${strategy.deviceApiLevel} - ${Build.VERSION.SDK_INT}, device name $deviceName, result: $result"
        )

        return result
    }

    fun createComposition(
        context: Context,
        lottieInfo: LottieInfo,
        animType: SupportedAnimType?,
        source: String
    ): Single<LottieComposition> {
        // The support check runs when createComposition is called, not on subscription, while the
        // load starts only on subscription and repeats, with a new session, for each subscriber.
        return if (!isDeviceSupported()) {
            Single.create<LottieComposition> { emitter ->
                onUnsupportedDevice(emitter)
            }
        } else {
            Single.create<LottieComposition> { emitter ->
                loadAnimation(lottieInfo, animType, source, context, emitter)
            }
        }
    }

    /**
     * Each constant matches URIs that start with its name followed by "://". UNKNOWN's prefix is
     * therefore just "://", so it matches only strings beginning that way and otherwise serves as
     * the fallback in fromUri.
     */
    enum class Scheme constructor(private val scheme: String) {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        DRAWABLE("drawable"),
        UNKNOWN("");

        private val uriPrefix: String = scheme + "://"

        /**
         * Wraps incoming URI string into `Scheme` specific form
         */
        fun toUri(path: String): String = uriPrefix + path

        /**
         * Removed scheme part ('scheme://') from incoming URI
         *
         * @return Path without scheme
         */
        fun crop(uri: String): String {
            if (!belongsTo(uri)) {
                throw IllegalArgumentException(
                    String.format(
                        "URI [%1\$s] doesn't have expected scheme [%2\$s]", uri, scheme
                    )
                )
            }
            return uri.substring(uriPrefix.length)
        }

        /**
         * Only the URI is lowercased. The prefixes are already lowercase, which makes the scheme
         * match case-insensitive.
         */
        fun belongsTo(uri: String): Boolean = uri.lowercase(Locale.ROOT).startsWith(uriPrefix)

        companion object {
            fun fromUri(uri: String?): Scheme {
                if (uri != null) {
                    for (s in values()) {
                        if (s.belongsTo(uri)) {
                            return s
                        }
                    }
                }
                return UNKNOWN
            }
        }
    }
}
