/*
 * Holds one process-wide store of long-link connection settings, device and app identity, and
 * feature flags, which other code reads directly. Every field starts from the defaults declared
 * below. updateInitInfo then copies values in from the config and app info carried by an InitInfo,
 * and updateHostAndPort can later move the endpoint. appContext must be assigned before
 * updateInitInfo runs, because that method reads the files directory and the package version from
 * it. subprocessBroken and appStatus are volatile, so a write on one thread is seen by others
 * without locking; the other fields carry no such guarantee.
 */
package com.lorvodex.longlink

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.utils.annotation.TryCatchReviewed

object GlobalContext {
    private val tag = LongLinkGlobal::class.java.simpleName
    private const val DEFAULT_OS = "android"

    @Volatile
    var subprocessBroken = false

    @Volatile
    var appStatus = false

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException;
     * updateInitInfo depends on it being set.
     */
    lateinit var appContext: Context

    lateinit var initInfo: LongLinkGlobal.InitInfo

    /**
     * Assigned only in updateInitInfo, so calling updateHostAndPort before that throws on this
     * lateinit access.
     */
    lateinit var longLinkConfig: LongLinkConfig

    /**
     * host and port keep these defaults until updateInitInfo copies them from the config or
     * updateHostAndPort replaces them.
     */
    var host = DEFAULT_HOST
    var port = DEFAULT_PORT
    private var serverPubKeyPath = ""
    private var serverPubKeyCacheDays = DEFAULT_SERVER_KEY_CACHE_DAYS

    var appId = ""
    var os = ""
    var osVersion = ""

    @JvmField
    var deviceName = ""
    var appVersion = ""
    var platform = ""

    var deviceId = ""
    var fingerprint = ""
    var globalAuthType = ""
    var globalDomain = ""
    var globalServiceTag = ""

    var parallelEnable = DEFAULT_PARALLEL_ENABLE
    var connectTimeout = DEFAULT_CONNECT_TIMEOUT
    var connectInterval = DEFAULT_CONNECT_INTERVAL
    var connectMaxCount = DEFAULT_CONNECT_MAX_COUNT
    var heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL
    var dnsDelayTime = DEFAULT_DNS_DELAY_TIME
    var dnsRefreshTTL = DEFAULT_DNS_REFRESH_TTL

    var isForeign = false

    var isMainProcess = false

    var isLongLinkProcess = false

    var messageQueueOpt = false
    var disconnectOpt = 0L
    var fixRandomShuffle = false
    var dnsOpt = false
    var sendOnlyOpt = false
    var rawClientInitOpt = false
    var monitorOpt = false
    var fixAccountErr = false
    var fixBizAuth = false
    var enableCustomAuth = false
    var enableLimit = false
    var flowLimitMaxVol = 0L
    var flowLimitInactiveMinVol = 0L
    var flowLimitActiveSpeed = 0L
    var flowLimitInactiveSpeed = 0L
    var dnsSwitch = false
    var limitDurationMs = DEFAULT_LIMIT_DURATION_MS

    const val DEFAULT_HEARTBEAT_INTERVAL: Long = 60000
    const val DEFAULT_CONNECT_TIMEOUT: Long = 10000
    const val DEFAULT_CONNECT_INTERVAL: Long = 4000
    const val DEFAULT_CONNECT_MAX_COUNT = 3

    const val DEFAULT_HOST = "longlink-main.example"
    const val DEFAULT_OHOST = "longlink-intl.example"
    const val DEFAULT_GEOGRAPHIC_CODE = "CN"
    const val DEFAULT_TUNNEL_NAME = "default"
    const val DEFAULT_PORT: Short = 443
    const val DEFAULT_DNS_DELAY_TIME: Long = 5000
    const val DEFAULT_DNS_REFRESH_TTL: Long = 300
    const val DEFAULT_LIMIT_DURATION_MS: Long = 5000

    const val DEFAULT_PARALLEL_ENABLE: Boolean = false

    const val DEFAULT_START_SERVICE_TIMEOUT_MS: Long = 10000 // 启动service超时时间
    const val DEFAULT_MAX_SERVICE_DISCONNECT_COUNT: Int = 3 // service最大死亡次数
    const val DEFAULT_SERVICE_BROKEN_TIME_WINDOW_MS: Long = 60000 // service死亡窗口
    // subprocess被标为broken状态持续的时间
    const val DEFAULT_SUBPROCESS_BROKEN_TIME_MS: Long = 300000
    // 延迟切换到subprocess的时间
    const val DEFAULT_DELAY_SWITCH_SUBPROCESS_TIME_MS: Long = 2000
    // start subprocess delay time
    const val DEFAULT_START_SUBPROCESS_DELAY_TIME: Long = 30000

    const val DEFAULT_SERVER_KEY_CACHE_DAYS = 14

    const val DEFAULT_XLOG_LEVEL = 2
    const val DEFAULT_XLOG_CACHE_DAYS = 7
    const val DEFAULT_XLOG_MAX_FILE_SIZE = 100 * 1024 * 1024L // 100MB
    const val DEFAULT_XLOG_MAX_ALIVE_TIME = 7 * 24 * 60 * 60L // 7d

    // 用于控速
    const val DEFAULT_FLOW_LIMIT_MAX_VOL = 80 * 1024 * 1024L // 80MB
    const val DEFAULT_FLOW_LIMIT_INACTIVE_MIN_VOL = 60 * 1024 * 1024L // 60MB
    const val DEFAULT_FLOW_LIMIT_ACTIVE_SPEED = 23300L
    const val DEFAULT_FLOW_LIMIT_INACTIVE_SPEED = 5820L

    // 启动longlink服务的进程名
    const val LONG_LINK_PROCESS_NAME = "longlinkNew"

    /**
     * Avoids repeating the brand when the model already begins with it. For example, "Google" with
     * "Pixel 7" gives "Google Pixel 7", while "Google" with "Google Pixel" gives "Google Pixel".
     * The prefix test is case-sensitive. A null manufacturer becomes "", which is a prefix of
     * every model, so the model alone is returned.
     */
    private fun getDeviceName(): String {
        var manufacturer: String? = Build.MANUFACTURER
        var model: String? = Build.MODEL
        manufacturer = manufacturer ?: ""
        model = model ?: ""
        return if (model!!.startsWith(manufacturer!!)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Blank or empty input yields "". Otherwise only the first character is uppercased, so
     * "xiaomi" becomes "Xiaomi" and an already uppercase start is returned unchanged.
     */
    private fun capitalize(s: String?): String {
        return if (TextUtils.isEmpty(s) || s!!.trim().isEmpty()) {
            ""
        } else {
            val first = s[0]
            if (Character.isUpperCase(first)) {
                s
            } else {
                (first.uppercaseChar()).toString() + s.substring(1)
            }
        }
    }

    @TryCatchReviewed
    private fun getVersionName(context: Context): String {
        // Any lookup failure is logged and gives "", so device setup never aborts on the version
        // name.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            LogUtil.log(tag, "getVersionName", e)
            ""
        }
    }

    /**
     * Writes both the fields here and the shared config, so readers of either see the same
     * endpoint.
     */
    fun updateHostAndPort(host: String, port: Short) {
        this@GlobalContext.host = host
        this@GlobalContext.port = port
        longLinkConfig.host = host
        longLinkConfig.port = port
    }

    @TryCatchReviewed
    fun updateInitInfo(initInfo: LongLinkGlobal.InitInfo) {
        // One catch covers the whole sequence, so a failure partway through leaves earlier fields
        // updated and later ones at their previous values.
        try {
            this@GlobalContext.initInfo = initInfo
            // The config must be stored first, because every assignment below reads from
            // longLinkConfig.
            longLinkConfig = initInfo!!.getConfig()
            // Points at the app-private files directory with a trailing slash, so a file name can
            // be appended directly.
            serverPubKeyPath = appContext!!.filesDir.absolutePath + "/"
            serverPubKeyCacheDays = longLinkConfig.serverPubKeyCacheDays
            parallelEnable = longLinkConfig.parallelEnable
            connectTimeout = longLinkConfig.connectTimeout
            connectInterval = longLinkConfig.connectInterval
            connectMaxCount = longLinkConfig.connectMaxCount
            heartbeatInterval = longLinkConfig.heartbeatInterval
            dnsDelayTime = longLinkConfig.dnsDelayTime
            dnsRefreshTTL = longLinkConfig.dnsRefreshTTL
            host = longLinkConfig.host
            port = longLinkConfig.port
            dnsSwitch = longLinkConfig.dnsSwitch
            fixAccountErr = longLinkConfig.fixAccountErr
            fixBizAuth = longLinkConfig.fixBizAuth
            enableCustomAuth = longLinkConfig.enableCustomAuth
            enableLimit = longLinkConfig.enableLimit
            limitDurationMs = longLinkConfig.limitDurationMs
            rawClientInitOpt = longLinkConfig.rawClientInitOpt
            monitorOpt = longLinkConfig.monitorOpt
            messageQueueOpt = longLinkConfig.messageQueueOpt
            disconnectOpt = longLinkConfig.disconnectOpt
            sendOnlyOpt = longLinkConfig.sendOnlyOpt
            flowLimitMaxVol = longLinkConfig.flowLimitMaxVol
            flowLimitInactiveMinVol = longLinkConfig.flowLimitInactiveMinVol
            flowLimitActiveSpeed = longLinkConfig.flowLimitActiveSpeed
            flowLimitInactiveSpeed = longLinkConfig.flowLimitInactiveSpeed
            dnsOpt = longLinkConfig.dnsOpt
            fixRandomShuffle = longLinkConfig.fixRandomShuffle

            val appInfo = initInfo.getAppInfo()
            appId = appInfo.appId
            platform = appInfo.appVersion
            deviceId = appInfo.channel
            fingerprint = appInfo.osVersion
            globalAuthType = appInfo.userId
            globalDomain = appInfo.deviceId
            globalServiceTag = appInfo.sessionId
            isForeign = appInfo.isEnabled()
            // os is always the fixed value "android". osVersion falls back to "" when the platform
            // reports no release string.
            os = DEFAULT_OS
            osVersion = Build.VERSION.RELEASE ?: ""
            deviceName = getDeviceName()
            // getVersionName handles its own lookup errors, but an unassigned appContext throws
            // before the call and is caught by the outer handler.
            appVersion = getVersionName(appContext!!)
        } catch (e: Exception) {
            LogUtil.log(tag, "get config error", e)
        }
    }
}
