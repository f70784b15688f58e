/*
 * Sets up and drives a long-lived network connection client. initLongLink chooses a host from a
 * stored DNS config and a key-value flag, then builds connection, network-detect and log configs.
 * It registers a callback that passes client events to LongLinkManager, the heartbeat manager and
 * UBA tracking, and it reports app foreground changes back to the client. Account and device
 * details reach the client through the same fill helpers, both in the credential callback and in
 * connectLongLink. Connection profiles are sorted into a type and sampled before they are tracked.
 * The sampling rates and the Random instance are object-level state shared by every call.
 */
package com.qualenex.common

import android.app.Activity
import android.app.Application
import android.util.Log
import com.google.protobuf.InvalidProtocolBufferException
import com.qualenex.common.account.AccountManager
import com.qualenex.common.bean.DnsConfig
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.longlink.LongLinkManager
import com.qualenex.common.salvage.XYSalvageHelper
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xynetcore.client.TaskTracker
import com.lorvodex.xynetcore.client.XyLonglink
import com.lorvodex.xynetcore.common.AccountInfo
import com.lorvodex.xynetcore.common.DeviceInfo
import com.lorvodex.xynetcore.common.LogConfig
import com.lorvodex.xynetcore.common.LonglinkConfig
import com.lorvodex.xynetcore.common.NetworkDetectConfig
import com.lorvodex.xynetcore.profile.Profile
import io.sentry.android.core.SentryLogcatAdapter

object LongLinkApplication {

    /**
     * Pass probabilities in the range 0 to 1, looked up by event id in shouldSample; 0.5 lets
     * about half of the events with id 1 through.
     */
    private var sampleRate1 = 0.5
    private var sampleRate5 = 1.0
    private var sampleRate7 = 0.01
    private val random = java.util.Random()


    /**
     * Unknown ids get rate 0.0 and never pass, since nextDouble returns a value in [0, 1). Rate
     * 1.0 always passes: for example, 0.999 < 1.0.
     */
    private fun shouldSample(eventId: Int): Boolean {
        val sampleRate = when (eventId) {
            1 -> sampleRate1
            5 -> sampleRate5
            7 -> sampleRate7
            else -> 0.0
        }
        return random.nextDouble() < sampleRate
    }


    fun initLongLink(application: Application) {
        val dnsCfg = buildDnsCfg()
        // The triple holds the host, the IP list as JSON, and the IP list, in that order; the host
        // and the list are captured by onNewDns below.
        val (serverHost, localIps, randomIps) = dnsCfg
        Log.i("TAG1234-LongLinkApplication", "initLongLink: dns:$dnsCfg")
        UBATrackerUtils.trackLongLinkInit()
        // The host from buildDnsCfg is used only when the flag is on and that host is non-null;
        // otherwise the default host from NetworkConstant is used.
        val ipEnable = XhsKV.getDefaultKV().getBoolean("longlink_ip_enable", false)
        val host: String = if (serverHost != null && ipEnable) {
            serverHost
        } else {
            NetworkConstant.getLongLinkHost()
        }
        Log.i("TAG1234-LongLinkApplication", "initLongLink: host:$host")


        val longlinkCfg = LonglinkConfig(
            context = application,
            host = host,
            port = 5333,
            null,
            2,
            false,
        )
        longlinkCfg.setEnable(true)

        // Sets a TCP probe every 5000 ms, and an IO probe every 10000 ms with a 10000 ms timeout;
        // results come back through reportNetworkDetectResult.
        val networkDetectCfg = NetworkDetectConfig(
            enable = true,
            tcpIntervalMs = 5000L,
            host_tcp = "www.baidu.com",
            ioIntervalMs = 10000L,
            host_io = "www.qq.com",
            ioTimeoutMs = 10000L,
        )

        val logCfg = LogConfig(true, true)

        val longlinkCallback = object : XyLonglink.Callback {
            override fun onSessionStatusChanged(status: Int, desc: String) {
                Log.i("TAG1234-LongLinkApplication", "onSessionStatusChanged: $status  $desc")
                // Only status -3 gets the error-level Sentry log. Every status, including -3, then
                // goes to LongLinkManager and to the tracker.
                if (status == -3) {
                    // 登陆成功
                    SentryLogcatAdapter.e("TAG1234-LongLinkApplication", "长链鉴权成功!!!")
                }
                LongLinkManager.onSessionStatusChanged(status)
                UBATrackerUtils.trackSessionStatus(status, desc)
            }

            override fun onLongLinkStatusChange(status: Int, desc: String) {
                Log.i("TAG1234-LongLinkApplication", "onLongLinkStatusChange:   $status   $desc")
                UBATrackerUtils.trackLongLinkStatus(status, desc)
                // A reconnect is issued on each callback with status 3 or 4, so repeated events
                // cause repeated connect calls.
                if (status == 3 || status == 4) {
                    // note: 当长链处于断开那么就强制一次重新连接
                    Log.i("TAG1234-LongLinkApplication", "onLongLinkStatusChange: 长链断开重连")
                    LongLinkManager.connect()
                }
            }

            override fun onKicked(reason: String?) {
                Log.i("TAG1234-LongLinkApplication", "onKicked:  $reason")
            }

            // The client asks this callback whether the app is in the foreground.
            override fun isUserAppStart(): Boolean = XYUtilsCenter.isAppForeground()


            // Returns the stored IP list only when the flag is on, the environment is PROD, and
            // the requested host equals serverHost. For example, host "a", serverHost "a" and list
            // [x, y] give [x, y]; any other case gives an empty array.
            override fun onNewDns(host: String?): Array<String> {
                return if (ipEnable && NetworkConstant.getEnv() == "PROD") {
                    val ips = randomIps
                    return if (host != null && host == serverHost && ips != null) {
                        Log.i("TAG1234-LongLinkApplication", "onNewDns: $ips")
                        UBATrackerUtils.trackNewDns(ips.toString() ?: "")
                        ips.toTypedArray()
                    } else {
                        Log.i("TAG1234-LongLinkApplication", "onNewDns: empty")
                        arrayOf()
                    }
                } else {
                    Log.i("TAG1234-LongLinkApplication", "onNewDns: empty")
                    arrayOf()
                }
            }

            // 心跳回包Profile
            override fun reportNoopProfile(bytes: ByteArray?) {
                // Null bytes or a protobuf parse failure return from the callback early, so the
                // heartbeat manager is not notified.
                val profile = bytes?.let {
                    try {
                        Profile.NoopProfile.parseFrom(it)
                    } catch (e: xylonglink.com.google.protobuf.InvalidProtocolBufferException) {
                        return
                    }
                } ?: return
                Log.i("TAG1234-LongLinkApplication", "reportNoopProfile:$profile")
                com.qualenex.common.longlink.IMHeartBeatManager.notifySuccess(profile)
            }

            // Uses the same parse-or-return pattern, then hands the parsed profile to
            // reportConnectProfile for classification and sampling.
            override fun reportConnectProfile(bytes: ByteArray?) {
                val connProfile = bytes?.let {
                    try {
                        Profile.ConnectProfile.parseFrom(it)
                    } catch (e: xylonglink.com.google.protobuf.InvalidProtocolBufferException) {
                        return
                    }
                } ?: return
                LongLinkApplication.reportConnectProfile(connProfile)
            }

            override fun reportBiuProfile(bytes: ByteArray?) {

            }

            override fun reportTaskTracker(tracker: TaskTracker) {

            }

            override fun reportNetworkDetectResult(networkState: Boolean) {
                Log.i("TAG1234-LongLinkApplication", "reportNetworkDetectResult:  $networkState")

                // 长链网络检测
                UBATrackerUtils.trackNetworkDetectResult(networkState)
                // The detection result drives LongLinkManager after it is tracked.
                LongLinkManager.notifyNetworkState(networkState)
            }

            // dns解析
            override fun reportDnsProfile(bytes: ByteArray?) {
                // Unparseable or null DNS profiles are dropped without tracking.
                val dnsProfile = bytes?.let {
                    try {
                        Profile.DnsProfile.parseFrom(it)
                    } catch (e: xylonglink.com.google.protobuf.InvalidProtocolBufferException) {
                        return
                    }
                } ?: return
                UBATrackerUtils.trackDnsProfile(dnsProfile)
            }

            // 获取登录用户的token
            override fun onGetAccountCredential(
                accountInfo: AccountInfo,
                deviceInfo: DeviceInfo
            ): Boolean {
                // Returns false and leaves both info objects untouched when the uid is null or
                // empty, or the token is empty. Otherwise it fills both objects and returns true.
                val uid = AccountManager.getUserId()
                val token = AccountManager.getSessionId()
                return if (!uid.isNullOrEmpty() && token.isNotEmpty()) {
                    fillAccountInfo(uid, token, accountInfo)
                    fillDeviceInfo(deviceInfo)
                    true
                } else {
                    false
                }
            }

        }

        val appVersion = AppUtils.getAppVersionName()
        val did = DeviceUtils.getDeviceId()
        val deviceName = DeviceUtils.getDeviceName()

        // Passes the three configs and the callback to the client in one call; the flavor is
        // passed as an empty string.
        XyLonglink.init(
            application = application,
            appVersion = appVersion,
            did = did,
            deviceName = deviceName,
            flavor = "",
            longlinkConfig = longlinkCfg,
            networkConfig = networkDetectCfg,
            logConfig = logCfg,
            callback = longlinkCallback
        )


        // app 前后台
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener("LonglinkApplication", object : XYUtilsCenter.OnAppStatusChangedListener {
            // Coming to the foreground also starts a network detection through LongLinkManager.
            override fun onForeground(activity: Activity?) {
                Log.i("TAG1234-LongLinkApplication", "onForeground: ")
                XyLonglink.setForeground(true)
                LongLinkManager.detectNetwork()
            }

            override fun onBackground() {
                Log.i("TAG1234-LongLinkApplication", "onBackground: ")
                XyLonglink.setForeground(false)
            }
        })
        // Initialised last, after the client and the lifecycle listener are set up.
        XYSalvageHelper.init(application)

    }

    /**
     * The branches are checked in order. For example, disconnTime 1700, ipIndex -1 and errcode 0
     * give "connectTerminate". Errcode 5 with the same values gives "connectFailed". ipIndex 2
     * with any errcode gives "disconnect". disconnTime 0 gives "connected".
     */
    fun reportConnectProfile(connProfile: Profile.ConnectProfile) {
        val type: String
        if (connProfile.getDisconnTime() != 0L &&
            connProfile.getIpIndex() == -1 && connProfile.getConnErrcode() == 0
        ) {
            type = "connectTerminate"
        } else if (connProfile.getDisconnTime() != 0L && connProfile.getIpIndex() == -1 &&
            connProfile.getConnErrcode() != 0
        ) {
            type = "connectFailed"
        } else if (connProfile.getDisconnTime() != 0L) {
            type = "disconnect"
        } else if (connProfile.getDisconnTime() == 0L) {
            type = "connected"
        } else {
            type = "unknown"
        }
        // Only profiles with a non-zero disconnTime are sampled, with event id 1 at about 50%.
        // Connected profiles are always tracked.
        if (connProfile.getDisconnTime() != 0L) {
            if (!shouldSample(1)) {
                return
            }
        }
        // connDuration is disconnTime minus startTime; for example, startTime 100 and disconnTime
        // 400 give 300.
        val eventData =
            "type:${type}, " + "connRtt:${connProfile.getConnRtt()} ," +
                    "networkType:${connProfile.getNetworkType()}, nat64:${connProfile.getNat64()}, " +
                    "ip:${connProfile.getIp()}, ipType:${connProfile.getIpType()}, " +
                    "ipIndex:${connProfile.getIpIndex()}, tryipCount:${connProfile.getTryipCount()}, " +
                    "localIp:${connProfile.getLocalIp()}, ispCode:${connProfile.getIspCode()}, " +
                    "ispName:${connProfile.getIspName()}, " +
                    "connErrcode:${connProfile.getConnErrcode()}, connReason:${connProfile.getConnReason()}, " +
                    "connDuration:${connProfile.getDisconnTime() - connProfile.getStartTime()}, " +
                    "connProfile.connTime:${connProfile.getConnTime()}, " + "connProfile.disconnTime:${connProfile.getDisconnTime()}, " +
                    "disconnErrcode:${connProfile.getDisconnErrcode()}, disconnErrtype:${connProfile.getDisconnErrtype()}, " +
                    "disconnSignal:${connProfile.getDisconnSignal()}, " +
                    "proxyHost:${connProfile.getProxy().getHost()}, proxyIp:${connProfile.getProxy().getIp()}, " +
                    "proxyType:${connProfile.getProxy().getType()}"
        UBATrackerUtils.trackConnectProfile(eventData)
    }


    /**
     * Parses the stored JSON with Gson into DnsConfig. It returns the chosen host, the chosen IP
     * list serialized back to JSON, and the raw list.
     */
    private fun buildDnsCfg(): Triple<String?, String?, ArrayList<String>?> {
        var serverHost: String? = NetworkConstant.getLongLinkHost()
        var localIps: String? = null
        try {
            val dnsIps = XhsKV.getDefaultKV().getString("longlink_ip_list", "")
            val ipInfo = com.google.gson.Gson().fromJson(dnsIps, DnsConfig::class.java)
            // A stored country other than 中国 selects the overseas host and list; when the key is
            // missing, the default 中国 selects the domestic ones.
            if (XhsKV.getDefaultKV().getString("location_country", "中国") != "中国") {
                localIps = com.google.gson.Gson().toJson(ipInfo.getOverseasIpList().toArray())
                try {
                    serverHost = ipInfo.getOverseasHost()
                    return Triple(serverHost, localIps, ipInfo.getOverseasIpList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                localIps = com.google.gson.Gson().toJson(ipInfo.getIpList().toArray())
                try {
                    // The default host from NetworkConstant is replaced only when the stored
                    // domestic host differs from "longlink.example".
                    if (ipInfo.getHost() != "longlink.example") {
                        Log.i(
                            "TAG1234-LongLinkApplication",
                            "buildDnsCfg: serverHost:${ipInfo.getHost()}  localHost:longlink.example"
                        )
                        serverHost = ipInfo.getHost()
                    }
                    return Triple(serverHost, localIps, ipInfo.getIpList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when any step above throws, leaving the default host (or a host already set)
        // with a null list.
        return Triple(serverHost, localIps, null)
    }


    /**
     * Mutates the given object in place and always marks it valid. It is shared by the credential
     * callback and buildAccountInfo.
     */
    private fun fillAccountInfo(uid: String, sid: String, accountInfo: AccountInfo) {
        accountInfo.userId = uid
        accountInfo.sessionId = sid
        accountInfo.appName = "rebeka"
        accountInfo.valid = true
    }

    /**
     * A null device name is stored as an empty string; the other fields are taken from AppUtils
     * and DeviceUtils as returned.
     */
    private fun fillDeviceInfo(deviceInfo: DeviceInfo) {
        deviceInfo.appVersion = AppUtils.getAppVersionName()
        deviceInfo.deviceId = DeviceUtils.getDeviceId()
        deviceInfo.deviceType = "phone"
        deviceInfo.platform = "android"
        deviceInfo.deviceName = DeviceUtils.getDeviceName() ?: ""
        deviceInfo.osVersion = DeviceUtils.getOsVersion()
        deviceInfo.extra = ""
    }


    /**
     * 长连接连接操作
     */
    fun connectLongLink(isConnect: Boolean) {

        // The uid and token are read fresh on each call and given to the tracker before
        // XyLonglink.connect receives the newly built info objects.
        val uid = AccountManager.getUserId()
        val token = AccountManager.getSessionId()

        // 设置userId
        UBATrackerUtils.setUserInfo(uid, token)

        XyLonglink.connect(
            buildAccountInfo(uid, token),
            buildDeviceInfo(),
        )
    }


    /**
     * Builds a new AccountInfo each call through fillAccountInfo, so it matches what the
     * credential callback fills in.
     */
    fun buildAccountInfo(uid: String, sid: String): AccountInfo {
        return AccountInfo().apply {
            fillAccountInfo(uid, sid, this)
        }
    }

    /**
     * Builds a new DeviceInfo each call with the same values the credential callback writes.
     */
    fun buildDeviceInfo(): DeviceInfo {
        return DeviceInfo().apply {
            fillDeviceInfo(this)
        }
    }
}
