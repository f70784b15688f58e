/*
 * Fetches the long-link server configuration (hosts, port, IP lists, reconnect mode) from a remote
 * endpoint, keeps it in memory and in key-value storage, and passes changes to the connection
 * layer. init parses any stored copy with isCache true, then the main process schedules dnsTask.
 * requestDns calls the v1 or v2 endpoint, and the response and error callbacks hand off to
 * ExecutorUtil; both paths reschedule the next request from the TTL. While the app is in the
 * background the loop pauses, and the foreground listener restarts it. getHost, getPort and
 * getAddresses read the maps that v1 parsing fills.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.remote.LongLinkProxy
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.annotations.ToastControl
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture

internal object LongLinkDNS {

    /**
     * The defaults equal the fallbacks that getPort and getHost return when a channel has no
     * entry.
     */
    data class IPConfig(val port: Short = 443, val chost: String = "apppush-rts.longlink.example", val ohost: String = "apppush-overseas.longlink.example")

    /**
     * value is passed as a plain Int to changeServerAddress and sendToUsers; fromValue maps any
     * unknown number, such as 7, to NEXT.
     */
    enum class Mode(val value: Int) {
        DEBUG(-1),
        NEXT(0),
        IMMEDIATELY(1);

        companion object {
            fun fromValue(mode: Int): Mode {
                return when (mode) {
                    -1 -> DEBUG
                    0 -> NEXT
                    1 -> IMMEDIATELY
                    else -> NEXT
                }
            }
        }
    }

    /**
     * Keyed by the entry's "channel" field, or "default" when it is absent; only the v1 branch of
     * parseConfig writes here.
     */
    private val ipConfigs:ConcurrentHashMap<String, IPConfig> = ConcurrentHashMap()

    /**
     * Keyed by host name; v1 parsing stores both the chost list and the ohost list.
     */
    private val ipAddresses:ConcurrentHashMap<String, ArrayList<String>> = ConcurrentHashMap()

    /**
     * Replaced by each successful parse. The next request is delayed ttlSeconds * 1000 ms, subject
     * to the minimum in scheduleDns.
     */
    private var ttlSeconds:Long = 300

    /**
     * Starts true, so a scheduled request only proceeds after the foreground listener has set it
     * false; otherwise requestDns clears refreshFuture and stops the loop.
     */
    private var inBackground:Boolean = true

    private var geographicCode:String = "CN"

    /**
     * Null means no request is pending; the foreground listener uses this to decide whether to
     * start one.
     */
    private var refreshFuture: ScheduledFuture<*>? = null

    /**
     * Set once in init; it selects the endpoint, the storage key and the JSON shape that
     * parseConfig expects.
     */
    private var useV2 = false

    /**
     * When true, responses and errors are dropped without rescheduling, which ends the refresh
     * loop.
     */
    @Volatile
    private var dnsStopped = false

    /**
     * A single Runnable shared by scheduleDns and the foreground listener.
     */
    private val dnsTask = Runnable {
        requestDns()
    }


    /**
     * Checks the background flag under the same lock as the listener, then subscribes. An
     * exception thrown while building or subscribing is only logged.
     */
    private fun requestDns() {
        try {
            synchronized(this) {
                if (inBackground) {
                    LogUtil.log("LongLinkDNS", "app in background, cancel dns task")
                    // Clearing this lets the next foreground change see that nothing is pending
                    // and schedule a new request.
                    refreshFuture = null
                    return
                }
            }
            dnsStopped = false
            // v1 identifies the user and device in the query; v2 sends only domain and protocol.
            val observer = if (!useV2) {
                Skynet.getService("edith", LongLinkHostConfig::class.java).getConfig(
                    GlobalContext.globalDomain, "rtp", GlobalContext.initInfo.getLoginInfo().uid, GlobalContext.deviceId
                )
            } else {
                Skynet.getService("edith", LongLinkHostConfig::class.java).getConfigV2(
                    GlobalContext.globalDomain, "rtp"
                )
            }
            // The callbacks only hand off to ExecutorUtil, so parsing and rescheduling do not run
            // on the subscriber's thread.
            observer.subscribe(Consumer<ResponseBody> { body: ResponseBody -> onDnsResponse(body) },
                Consumer<Throwable> { e: Throwable -> onDnsError(e) }
            )
        } catch (e: Throwable) {
            LogUtil.log("LongLinkDNS", "dns error", e)
        }
    }

    private fun onDnsResponse(body: ResponseBody) {
        if (dnsStopped) return
        ExecutorUtil.submitTask {
            handleDnsResponse(body)
        }
    }

    /**
     * Parsing runs first so that applyDefaultHost and the delay use the new config and TTL. v2
     * skips applyDefaultHost because parseConfig already calls updateHostAndPort for each matching
     * entry.
     */
    private fun handleDnsResponse(body: ResponseBody) {
        parseConfig(body.string(), false)
        if (!useV2) {
            applyDefaultHost()
        }
        // A ttl of 300 gives 300000 ms, which scheduleDns may still raise to dnsRefreshTTL * 1000.
        scheduleDns(false, ttlSeconds * 1000)
    }

    private fun onDnsError(e: Throwable) {
        if (dnsStopped) return
        ExecutorUtil.submitTask {
            handleDnsError(e)
        }
    }

    private fun handleDnsError(e: Throwable) {
        LogUtil.log("LongLinkDNS", "dns failed", e)
        // Retries after a failure reuse the last known TTL, so they are no more frequent than
        // normal refreshes.
        scheduleDns(false, ttlSeconds * 1000)
    }

    /**
     * Created through Skynet; both calls return the raw body, which parseConfig decodes.
     */
    interface LongLinkHostConfig {
        @GET("/api/sns/celestial/connect/config")
        @ToastControl(mode = 1)
        fun getConfig(@Query("domain") domain:String, @Query("protocols") protocol: String, @Query("user_id") userId: String, @Query("device_id") deviceId: String): Observable<ResponseBody>

        @GET("/api/sns/celestial/v2/connect/config")
        @ToastControl(mode = 1)
        fun getConfigV2(@Query("domain") domain:String, @Query("protocols") protocol: String): Observable<ResponseBody>
    }

    /**
     * Only a non-long-link process with dnsSwitch on reads the v1 map, and an unknown host yields
     * a new empty list. Every other process asks initInfo.
     */
    fun getAddresses(host:String):ArrayList<String> {
        return if (!GlobalContext.isLongLinkProcess && GlobalContext.dnsSwitch) {
            ipAddresses[host] ?: ArrayList()
        }else {
            GlobalContext.initInfo.getAddress(host)
        }
    }

    fun getPort(tunnelName:String):Short {
        val config = ipConfigs[tunnelName]
        return config?.port ?: 443
    }

    fun getHost(tunnelName: String):String {
        val config = ipConfigs[tunnelName]
        return if (GlobalContext.isForeign) {
            config?.ohost ?: "apppush-overseas.longlink.example"
        }else {
            config?.chost ?: "apppush-rts.longlink.example"
        }
    }

    /**
     * Rejects the whole response unless success is true and code is 0. Any missing required key
     * throws, and the exception is logged; entries handled before the throw keep their effect.
     * isCache only suppresses the v1 push and the storage write, so the v2 branch pushes for
     * cached input too.
     */
    @TryCatchReviewed
    fun parseConfig(result:String, isCache:Boolean) {
        try {
            val pingResponse = JSONObject(result)
            val success = pingResponse.optBoolean("success", false)
            val code = pingResponse.optInt("code", -1)
            val msg = pingResponse.optString("msg", "")
            if (!success || code != 0) {
                LogUtil.log("LongLinkDNS", "dns error, code: $code msg: $msg, result: $result")
                return
            }
            val data = pingResponse.getJSONObject("data")
            // Both are set before the entries are read, so isGeoMatch inside the loop compares
            // against this response's geographic code.
            ttlSeconds = data.optLong("ttl", GlobalContext.dnsRefreshTTL)
            val configList = data.getJSONArray("config_list")
            geographicCode = data.optString("geographic_code", "CN")
            for (i in 0 until configList.length()) {
                val cfg = configList.getJSONObject(i)
                val protocol = cfg.getString("protocol")
                // any non-rtp entry ends the whole parse
                if (protocol != "rtp") {
                    return
                }
                val group = cfg.getString("group")
                val port = cfg.getInt("port")
                val ipCfgMode = Mode.fromValue(cfg.getInt("reconnect_mode"))
                val tunnelName = cfg.optString("channel", "default")
                val dnsCfg = cfg.getJSONObject("dns")
                // v2 entries have a single host and IP list. They are pushed on a geo match but
                // never written to ipConfigs or ipAddresses.
                if (useV2) {
                    val chost = dnsCfg.getString("host")
                    val cipList = ArrayList<String>()
                    val ips = dnsCfg.getJSONArray("ips")
                    for (j in 0 until ips.length()) {
                        cipList.add(ips.getString(j))
                    }
                    if (isGeoMatch()) {
                        GlobalContext.updateHostAndPort(chost, port.toShort())
                        // When the sub-process is active, the change goes through LongLinkProxy;
                        // if its service is null, nothing is sent.
                        if (LongLinkGlobal.subProcessActive.get()) {
                            val service = LongLinkProxy.service
                            service?.sendToUsers(ipCfgMode.value, tunnelName, chost, port, cipList, GlobalContext.globalServiceTag)
                        }else {
                            LongLink.changeServerAddress(ipCfgMode.value, tunnelName, chost, port.toShort(), cipList, GlobalContext.globalServiceTag)
                        }
                    }
                }else {
                    // v1 entries carry a domestic pair (chost, "china") and an overseas pair
                    // (ohost, "out"). Both are stored, whichever region is active.
                    val chost = dnsCfg.getString("chost")
                    val cipList = ArrayList<String>()
                    val ips = dnsCfg.getJSONArray("china")
                    for (j in 0 until ips.length()) {
                        cipList.add(ips.getString(j))
                    }
                    ipAddresses[chost] = cipList
                    val ohost = dnsCfg.getString("ohost")
                    val olist = ArrayList<String>()
                    val outs = dnsCfg.getJSONArray("out")
                    for (j in 0 until outs.length()) {
                        olist.add(outs.getString(j))
                    }
                    ipAddresses[ohost] = olist
                    val config = IPConfig(port.toShort(), chost, ohost)
                    ipConfigs[tunnelName] = config
                    // A cached load only refills the maps; it pushes nothing.
                    if (!isCache) {
                        // Chooses the pair with the same isForeign rule that getHost uses.
                        val remoteChangeHost = if (GlobalContext.isForeign) ohost else chost
                        val remoteIPAddresses = if (GlobalContext.isForeign) olist else cipList
                        if (isGeoMatch()) {
                            if (LongLinkGlobal.subProcessActive.get()) {
                                val service = LongLinkProxy.service
                                service?.sendToUsers(ipCfgMode.value, tunnelName, remoteChangeHost, port, remoteIPAddresses, GlobalContext.globalServiceTag)
                            }else {
                                LongLink.changeServerAddress(ipCfgMode.value, tunnelName, remoteChangeHost, port.toShort(), remoteIPAddresses, GlobalContext.globalServiceTag)
                            }

                        }else {
                            LogUtil.log("LongLinkDNS", "geo diff, no change required")
                        }
                    }
                    LogUtil.log("LongLinkDNS", "chost $chost $cipList, ohost $ohost $olist")
                }
                LogUtil.log("LongLinkDNS", "${if (useV2) "v2" else "v1"}_response => cache: $isCache, port: $port, protocol: $protocol, group: $group, channel: $tunnelName, mode: $ipCfgMode, ttl: $ttlSeconds, geographicCode: $geographicCode")
            }
            // Stored only after every entry has parsed. Each mode has its own key, so switching
            // useV2 reads a separate cache.
            if (!isCache) {
                XhsKV.getDefaultKV().putString(if (useV2) "longlink_ip_config_v2" else "longlink_ip_config", result)
            }
        }catch (e:Exception) {
            LogUtil.log("LongLinkDNS", "json handle failed: $result", e)
        }
    }

    /**
     * Does nothing when dnsSwitch is off. Parsing the stored copy first makes hosts available
     * before the first network reply.
     */
    fun init() {
        if (!GlobalContext.dnsSwitch) {
            return
        }
        useV2 = GlobalContext.longLinkConfig.dnsV2Enabled
        val result = XhsKV.getDefaultKV().getString(if (useV2) "longlink_ip_config_v2" else "longlink_ip_config", "")
        if (!result.isNullOrEmpty()) {
            parseConfig(result, true)
            if (!useV2) {
                applyDefaultHost()
            }
        }
        if (GlobalContext.isMainProcess) {
            // The first request uses dnsDelayTime directly and skips the TTL minimum.
            scheduleDns(true, GlobalContext.dnsDelayTime)
            AppStatusListener.addListener(object :AppStatusListener.Listener {
                override fun onForegroundChanged(isForeground: Boolean) {
                    synchronized(LongLinkDNS) {
                        inBackground = !isForeground
                        // Starts a request only if none is pending, so repeated foreground events
                        // do not create parallel loops.
                        if (isForeground && refreshFuture == null) {
                            LogUtil.log("LongLinkDNS", "app in foreground start dns task, after ${GlobalContext.dnsDelayTime}")
                            refreshFuture = ExecutorUtil.schedule(dnsTask, GlobalContext.dnsDelayTime)
                        }
                    }
                }
            })
        }
    }

    /**
     * The match ignores case: a user code of "cn" matches a config code of "CN".
     */
    fun isGeoMatch():Boolean {
        val userGeoCode = GlobalContext.initInfo.getLoginInfo().geographicCode
        LogUtil.log("LongLinkDNS", "user geo is $userGeoCode, config geo is $geographicCode")
        return userGeoCode.equals(geographicCode, ignoreCase = true)
    }

    /**
     * Without skipTimeCheck, the delay is raised to at least dnsRefreshTTL seconds. For example,
     * with dnsRefreshTTL 600, a delay of 300000 becomes 600000 ms.
     */
    fun scheduleDns(skipTimeCheck: Boolean, delay:Long) {
        val actualDelay = if (skipTimeCheck) {
            delay
        }else {
            if (delay < GlobalContext.dnsRefreshTTL * 1000) {
                GlobalContext.dnsRefreshTTL * 1000
            } else delay
        }
        LogUtil.log("LongLinkDNS", "skip time check: $skipTimeCheck, delay: $delay, start dns after: $actualDelay")
        refreshFuture = ExecutorUtil.schedule(dnsTask, actualDelay)
    }

    /**
     * Uses the "default" channel; if that channel is missing, getHost and getPort return their
     * built-in fallbacks.
     */
    fun applyDefaultHost() {
        if (isGeoMatch()) {
            GlobalContext.updateHostAndPort(getHost("default"), getPort("default"))
        }else {
            LogUtil.log("LongLinkDNS", "geo diff, no update required")
        }
    }
}
