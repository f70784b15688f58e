/*
 * Holds process-wide settings for the long link connection in one mutable singleton. Compile-time
 * defaults seed the fields, and updateInitInfo then overwrites them from the config and app info
 * in an InitInfo, plus device and version details read from the platform. appContext must be
 * assigned before updateInitInfo runs. longLinkConfig must be set before updateHostAndPort is
 * called, because both are lateinit. The fields are plain vars with no synchronization around
 * them.
 */
package com.lorvodex.longlink

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lorvodex.longlink.utils.LogUtil
import java.util.ArrayList
import kotlin.jvm.JvmField

object GlobalConfig {
    /**
     * The tag comes from LongLinkGlobal's class name, so log lines from here appear under that
     * name.
     */
    private val tag = LongLinkGlobal::class.java.simpleName

    /**
     * Reading any of these three before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    lateinit var initInfo: LongLinkGlobal.InitInfo
    lateinit var longLinkConfig: LongLinkConfig

    /**
     * updateInitInfo never assigns these flags or backupIps, so they keep whatever other code
     * sets.
     */
    var isMainProcess = false
    var isLongLinkProcess = false

    const val LONG_LINK_PROCESS_NAME = "longlinkNew"
    //region For Config
    const val DEFAULT_HOST = "push.example"
    const val DEFAULT_OHOST = "overseas-push.example" // 海外域名
    const val DEFAULT_GEOGRAPHIC_CODE = "CN" // 默认国家码
    /**
     * The port is held as a Short, and 443 is within its range.
     */
    const val DEFAULT_PORT = 443.toShort()
    const val DEFAULT_XLOG_ENABLE = true
    const val DEFAULT_XLOG_LEVEL = 2
    const val DEFAULT_XLOG_SHOW_TO_LOGCAT = true
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    const val DEFAULT_XLOG_MAX_FILE_SIZE = 100L * 1024L * 1024L // 100M
    const val DEFAULT_XLOG_CACHE_DAYS = 7
    /**
     * 60 × 60 × 24 × 7 = 604,800 seconds.
     */
    const val DEFAULT_XLOG_MAX_ALIVE_TIME = 60 * 60 * 24 * 7L // 秒*分*小时*天
    const val DEFAULT_CONNECT_TIMEOUT = 10 * 1000L
    const val DEFAULT_CONNECT_INTERVAL = 4 * 1000L
    const val DEFAULT_CONNECT_MAX_COUNT = 3
    /**
     * 1 × 60 × 1000 = 60,000 ms.
     */
    const val DEFAULT_HEARTBEAT_INTERVAL = 1 * 60 * 1000L
    const val DEFAULT_SERVER_KEY_CACHE_DAYS = 14
    const val DEFAULT_TASK_TIMEOUT_CHECK_INTERVAL = 1000L
    const val DEFAULT_TUNNEL_NAME: String = "default"
    const val DEFAULT_DNS_DELAY_TIME = 5 * 1000L
    const val DEFAULT_DNS_REFRESH_TTL = 5 * 60L
    const val DEFAULT_AIDL_TIMEOUT_RATE = 0.5
    const val DEFAULT_START_SUBPROCESS_DELAY_TIME = 30 * 1000L
    const val DEFAULT_PROCESS_CHECK_INTERVAL = 15 * 1000L
    const val DEFAULT_PARALLEL_ENABLE = false
    //endregion
    private const val DEFAULT_OS = "android"

    /**
     * Writes both the mirrored fields and longLinkConfig, so the two copies stay equal.
     */
    fun updateHostAndPort(host: String, port: Short) {
        this.host = host
        this.port = port
        longLinkConfig.host = host
        longLinkConfig.port = port
    }

    fun updateInitInfo(initInfo: LongLinkGlobal.InitInfo) {
        // Any exception is logged and swallowed, which leaves a partial update. For example, if
        // appContext is unset, initInfo and longLinkConfig get new values, but the path and every
        // later field keep their previous values.
        try {
            this.initInfo = initInfo

            longLinkConfig = initInfo.getConfig()

            // The trailing slash lets a file name be appended directly.
            serverPubKeyPath = appContext.filesDir.absolutePath + "/"
            serverPubKeyCacheDays =
                    longLinkConfig.serverPubKeyCacheDays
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
            fixAlarm = longLinkConfig.fixAlarm
            fixAccountErr = longLinkConfig.fixAccountErr

            val appInfo: AppInfo = initInfo.getAppInfo()
            appId = appInfo.appId
            platform = appInfo.platform
            deviceId = appInfo.deviceId
            fingerprint = appInfo.fingerprint
            globalAuthType = appInfo.globalAuthType
            globalDomain = appInfo.globalDomain
            globalServiceTag = appInfo.globalServiceTag
            isForeign = appInfo.isForeign

            os = DEFAULT_OS
            // The elvis operator turns a null platform value into an empty string.
            osVersion = Build.VERSION.RELEASE ?: ""
            deviceName = getDeviceName()
            appVersion = getVersionName(appContext)
        } catch (e: Exception) {
            LogUtil.log(tag, "get config error", e)
        }
    }

    private fun capitalize(s: String?): String {
        // isEmpty also covers null, so s!! is reached only with a non-null string. Null, empty and
        // whitespace-only input all return "".
        if (TextUtils.isEmpty(s) || s!!.trim().isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            // For example, "pixel 7" becomes "Pixel 7".
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // With manufacturer "Google", model "Google Pixel" gives "Google Pixel", and model "Pixel
        // 7" gives "Google Pixel 7". An empty manufacturer always matches, so only the model is
        // used.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    /**
     * Falls back to "" on any exception, including a null context hitting !!.
     */
    private fun getVersionName(context: Context?): String {
        try {
            val packageManager = context!!.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    var isForeign: Boolean = false

    var dnsSwitch = false
    var fixAlarm = false
    var fixAccountErr = false

    /**
     * == For Config Start ==
     */
    var host: String = DEFAULT_HOST
    /**
     * These two are private and only written in updateInitInfo.
     */
    private var serverPubKeyPath: String = ""
    private var serverPubKeyCacheDays: Int =
            DEFAULT_SERVER_KEY_CACHE_DAYS
    var port: Short = DEFAULT_PORT
    var appId: String = ""
    var os: String = ""
    var osVersion: String = ""
    @JvmField
    var deviceName: String = ""
    var appVersion: String = ""
    var platform: String = ""
    var globalAuthType: String = ""
    var globalDomain: String = ""
    var globalServiceTag: String = ""
    var deviceId: String = ""
    var fingerprint: String = ""

    var connectTimeout: Long =
            DEFAULT_CONNECT_TIMEOUT
    var connectInterval: Long =
            DEFAULT_CONNECT_INTERVAL
    var connectMaxCount: Int =
            DEFAULT_CONNECT_MAX_COUNT
    var heartbeatInterval: Long =
            DEFAULT_HEARTBEAT_INTERVAL

    // ms
    var dnsDelayTime: Long =
            DEFAULT_DNS_DELAY_TIME

    var dnsRefreshTTL: Long =
            DEFAULT_DNS_REFRESH_TTL
    var backupIps: ArrayList<String> = arrayListOf()
    var parallelEnable: Boolean = DEFAULT_PARALLEL_ENABLE
    //   == For Config End==
}
