/*
 * Initializes the apm-lite tracker SDK at most once per process, optionally behind a central
 * config switch. initApmLiteIfEnabled reads a Boolean switch from the default config center and,
 * when it is on, calls initApmLite. initApmLite builds a TrackerConfig through buildTrackConfig,
 * hands it to TrackerApm's init2, and then sets the volatile initialized flag. The builder
 * supplies fixed app and device fields, logging callbacks, and an IConfig whose getters the SDK
 * can call later for per-event values such as user, session, network type and sampling.
 */
package com.qualenex.common.apmtracker

import android.app.Application
import android.os.Build
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.session.SessionModel
import com.qualenex.common.utils.ApkCpuAbiUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.android.apm_core.TrackerAppMode
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerCallback
import com.lorvodex.android.apm_core.TrackerConfig
import com.lorvodex.android.apm_core.TrackerDataEnv
import com.lorvodex.android.apm_core.TrackerNetworkType
import com.lorvodex.android.apm_core.util.ISentryReporter
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.xhs.log.XHSLog
import java.util.UUID

object APMTrackerInitializer {

    private const val APP_NAME = "diandian-apm"

    // Central config key: whether the app should initialize apm-lite SDK
    private const val APM_INIT_ENABLE_KEY = "andr_diandian_apm_init_enable"

    /**
     * Generated once, when this object is first initialized, so it stays the same for the life of
     * the process; getStartId returns it.
     */
    internal val START_ID = UUID.randomUUID().toString()

    @Volatile
    private var initialized = false

    /**
     * debug and useDevGateway are read once per build and captured by the callbacks below, so
     * their values are fixed for the tracker's lifetime.
     */
    private fun buildTrackConfig(application: Application): TrackerConfig.Builder {
        val debug = ApmLiteTrackerUtils.isDebugEnv()
        val useDevGateway = ApmTrackerEnvConfig.isDevEnvEnabled()
        XHSLog.r("dian-apm-tracker", "apm-lite data env=${if (useDevGateway) "DEV" else "PROD"}")
        return TrackerConfig.Builder.create()
            .setAppNameBiz(APP_NAME)
            .setTrackerDataEnv(if (useDevGateway) TrackerDataEnv.DEV else TrackerDataEnv.PROD)
            .setLogEnable(debug)
            .setLogDebugEnable(debug)
            .setAppVersionName(ApmLiteTrackerUtils.safeGet { AppUtils.getAppVersionName() })
            .setAppVersionCode(AppUtils.getAppVersionCode())
            .setAppAbi(ApmLiteTrackerUtils.safeGet { ApkCpuAbiUtils.getCpuAbi(application) })
            .setDeviceAbi(ApmLiteTrackerUtils.safeGet { System.getProperty("os.arch").orEmpty() })
            .setChannel(ApmLiteTrackerUtils.safeGet { ChannelUtils.getChannel(application) })
            .setDeviceId(ApmLiteTrackerUtils.safeGet { DeviceUtils.getDeviceId(application) })
            .setBrand(Build.BRAND)
            .setModel(Build.MODEL)
            .setOsVersionCode(Build.VERSION.SDK_INT)
            .setOsVersionName(Build.VERSION.RELEASE)
            .setPrintJsonDataToLog(debug)
            .setCallback(object : TrackerCallback {
                // Successes are logged only in debug builds.
                override fun onSuccess(url: String?, response: String?, message: String?) {
                    if (debug) {
                        XHSLog.r("dian-apm-tracker", "apm-lite onSuccess title=$url detail=${shortLog(message)}")
                    }
                }

                // Failures are always logged, but only the payload length is logged, not its
                // content; a null response counts as 0.
                override fun onFailure(url: String?, response: String?, message: String?) {
                    XHSLog.h("dian-apm-tracker", "apm-lite onFailure title=$url detail=${shortLog(message)} payloadSize=${response?.length ?: 0}")
                }

                // Logged when the request failed or the build is debug; the request body is
                // reduced to its length.
                override fun onResponse(isSucceed: Boolean, request: String, response: String) {
                    if (!isSucceed || debug) {
                        XHSLog.r(
                            "dian-apm-tracker",
                            "apm-lite onResponse succeed=$isSucceed requestSize=${request.length} response=${shortLog(response)}"
                        )
                    }
                }
            })
            .setSentryReporter(object : ISentryReporter {
                override fun reportCustomErrorToSentry(
                    sampleKey: String,
                    sampleRate: Double,
                    throwable: Throwable,
                    tags: Map<String, String>,
                    customInfo: Map<String, Any>
                ) {
                }
            })
            .setConfig(object : TrackerConfig.IConfig {
                override fun getUserId(): String = ApmLiteTrackerUtils.safeGet { AccountManager.getUserId() }
                override fun getDid(): String = DeviceUtils.getDeviceId()
                override fun getSessionId(): String = ApmLiteTrackerUtils.safeGet { SessionModel.sessionId }
                override fun getUserGroupId(): String = ""
                override fun getDeviceLevel(): Int = 0
                // WIFI maps to WIFI, CMNET and CMWAP map to MOBILE, and every other NetType value
                // reports OFFLINE.
                override fun getNetworkType(): TrackerNetworkType = when (NetworkUtils.getNetType()) {
                    NetType.WIFI -> TrackerNetworkType.WIFI
                    NetType.CMNET, NetType.CMWAP -> TrackerNetworkType.MOBILE
                    else -> TrackerNetworkType.OFFLINE
                }
                override fun getISPName(): String = ""
                override fun getIpV4(): String = ""
                override fun getUserApmType(): Int = 0
                override fun getLaunchId(): String = ApmLiteTrackerUtils.safeGet { "" }
                override fun getNetworkQuality(): String = ""
                override fun getAccountHolderCountry(): String = ""
                override fun getAccountGeographicZone(): String = ""
                override fun getLanguageAndTranslator(): String = ""
                override fun getStartId(): String = START_ID
                // Evaluated on each call, so it reflects foreground state at that moment rather
                // than at init time.
                override fun getAppMode(): TrackerAppMode = if (AppUtils.isAppForeground()) {
                    TrackerAppMode.FOREGROUND
                } else {
                    TrackerAppMode.BACKGROUND
                }
                override fun isHit(
                    metricsType: String?,
                    eventName: String,
                    unionId: String?,
                    currentSample: Double
                ): Boolean {
                    // The sampling decision is delegated, and the device id is fetched again on
                    // every call.
                    val hit = ApmSampleConfigProvider.isHit(
                        metricsType,
                        eventName,
                        unionId,
                        currentSample,
                        ApmLiteTrackerUtils.safeGet { DeviceUtils.getDeviceId(application) }
                    )
                    // Only misses are logged, and only in debug builds, to limit log volume.
                    if (!hit && debug) {
                        XHSLog.debugAppLog(
                            "dian-apm-tracker",
                            "apm-lite sample miss event=$eventName unionId=${unionId.orEmpty()} sample=$currentSample"
                        )
                    }
                    return hit
                }
            })
    }

    /**
     * Replaces CR and LF with spaces so an entry stays on one line, then keeps at most max
     * characters; null becomes empty. Example: "a\r\nb" becomes "a  b", and a 600-character
     * message keeps its first 512.
     */
    private fun shortLog(value: String?, max: Int = 512): String {
        if (value == null) return ""
        return value.replace('\n', ' ').replace('\r', ' ').take(max)
    }

    fun initApmLite(application: Application) {
        // Repeated calls return here without touching the SDK.
        if (initialized) {
            XHSLog.r("dian-apm-tracker", "skip apm-lite init, already initialized")
            return
        }
        XHSLog.r("dian-apm-tracker", "start apm-lite init")
        // The config is built only after the guard, so a skipped call does no config work.
        TrackerApm.getInstance().init2(application, buildTrackConfig(application))
        // Set after init2, so if init2 throws the flag stays false and a later call tries again.
        initialized = true
        XHSLog.r("dian-apm-tracker", "finish apm-lite init")
    }

    fun initApmLiteIfEnabled(application: Application) {
        val center = getDefaultCenter()
        // The anonymous TypeToken subclass captures the Boolean type for the config center lookup.
        val type = object : TypeToken<Boolean>() {}.type
        // The default is true, so initialization proceeds when the key is absent.
        val enabled = center.getValueNotNull(APM_INIT_ENABLE_KEY, type, true)
        XHSLog.r("dian-apm-tracker", "apm-lite init switch $APM_INIT_ENABLE_KEY=$enabled")
        if (!enabled) {
            XHSLog.r("dian-apm-tracker", "skip apm-lite init, switch disabled")
            return
        }
        initApmLite(application)
    }

    /**
     * Reports whether initApmLite has completed, whether it was called directly or through
     * initApmLiteIfEnabled.
     */
    fun isInitialized(): Boolean = initialized
}
