/*
 * Holds settings for logging, a host and port, connect and heartbeat timing, DNS, subprocess and
 * service timing, flow limits and feature switches, and converts them to and from a flat JSON
 * object with snake_case keys. fromJson starts from the constructor defaults and overwrites each
 * field from the JSON, falling back to that same default when a key is absent. toJsonString writes
 * every field back under the key fromJson reads. equals, hashCode and toString give value
 * semantics over the fields. fromJson, toJsonString and equals first ask PatchProxy whether a
 * replacement result is supported, and if so they return it instead of running their own body.
 */
package com.lorvodex.longlink

import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import org.json.JSONException
import org.json.JSONObject

/**
 * Every property is a mutable var with a default, so LongLinkConfig() alone yields the baseline
 * that fromJson starts from. The same defaults are repeated as literal fallbacks in fromJson. A
 * default changed in one place must be changed in the other, or an absent key and a fresh instance
 * will disagree.
 */
class LongLinkConfig(
    var xLogEnable: Boolean = true,
    var xLogLevel: Int = 2,
    var xLogMaxFileSize: Long = 1024 * 1024 * 100,
    var xLogMaxAliveTime: Long = 3600 * 24 * 7,
    var xLogCacheDays: Int = 7,
    var xLogShowToLogcat: Boolean = true,
    var serverPubKeyCacheDays: Int = 14,
    var host: String = "longlink.example",
    var port: Short = 443,
    var startSubProcessDelayTime: Long = 30 * 1000,
    var parallelEnable: Boolean = false,
    var connectTimeout: Long = 10 * 1000,
    var connectInterval: Long = 4 * 1000,
    var connectMaxCount: Int = 3,
    var heartbeatInterval: Long = 60 * 1000,
    var dnsDelayTime: Long = 5 * 1000,
    var dnsRefreshTTL: Long = 5L * 60,
    var dnsSwitch: Boolean = true,
    var listenerFix: Boolean = false,
    var fixCallbackDoubleInvoke: Boolean = false,
    var fixAccountErr: Boolean = false,
    var fixBizAuth: Boolean = true,
    var subprocessBrokenTimeMs: Long = 300000,
    var startServiceTimeoutMs: Long = 10000,
    var delaySwitchSubprocessTimeMs: Long = 2000,
    var maxServiceDisconnectCount: Int = 3,
    var serviceBrokenTimeWindowMs: Long = 60000,
    var enableCustomAuth: Boolean = false,
    var enableLimit: Boolean = false,
    var limitDurationMs: Long = 5000,
    var rawClientInitOpt: Boolean = false,
    var monitorOpt: Boolean = false,
    var messageQueueOpt: Boolean = false,
    var sendOnlyOpt: Boolean = false,
    var disconnectOpt: Long = 0,
    var flowLimitMaxVol: Long = 80 * 1024 * 1024,
    var flowLimitInactiveMinVol: Long = 60 * 1024 * 1024,
    var flowLimitActiveSpeed: Long = 23300,
    var flowLimitInactiveSpeed: Long = 5820,
    var dnsOpt: Boolean = false,
    var serviceFix: Boolean = false,
    var fixRandomShuffle: Boolean = false,
    var dnsV2Enabled: Boolean = false
) {

    companion object {

        /**
         * Builds a config from a JSON string without throwing on bad JSON. Empty input and input
         * that JSONObject cannot parse both yield an instance with every default. A parsed object
         * only changes the fields whose keys it carries.
         */
        @TryCatchReviewed
        fun fromJson(config: String): LongLinkConfig {
            // If PatchProxy reports a supported replacement for this call, its result is returned
            // as-is and nothing below runs, including the logging and the defaults.
            val patchProxy = PatchProxy.proxy1Para(config, this, Companion::class.java, 42509)
            if (patchProxy.isSupported) {
                return patchProxy.result as LongLinkConfig
            }
            // Built before any check so that the early return, the success path and the catch path
            // all hand back a complete instance.
            val tmp = LongLinkConfig()
            // The raw input is logged before any check, so an empty or malformed string still
            // shows up in the log.
            LogUtil.log("LongLinkConfig", "source config: $config")
            // An empty string returns the defaults without calling JSONObject. A blank string such
            // as a single space is not empty, so it reaches the parser and ends in the catch with
            // all defaults.
            if (config.isEmpty()) {
                return tmp
            }
            try {
                // The only step here that can throw a JSONException. Text that is not a JSON
                // object, such as "[]" or "abc", jumps straight to the catch with no field
                // changed. The opt* reads below return their second argument when a key is
                // missing.
                val jsonObject = JSONObject(config)
                tmp.xLogEnable = jsonObject.optBoolean("xlog_enable", true)
                tmp.xLogLevel = jsonObject.optInt("xlog_level", 2)
                tmp.xLogMaxFileSize = jsonObject.optLong("xlog_max_file_size", 1024 * 1024 * 100)
                tmp.xLogMaxAliveTime = jsonObject.optLong("xlog_max_alive_time", 3600 * 24 * 7)
                tmp.xLogCacheDays = jsonObject.optInt("xlog_cache_days", 7)
                tmp.xLogShowToLogcat = jsonObject.optBoolean("xlog_show_to_logcat", true)
                tmp.serverPubKeyCacheDays = jsonObject.optInt("server_pub_key_cache_days", 14)
                tmp.host = jsonObject.optString("host", "longlink.example")
                // Read as Int and narrowed with toShort, which keeps the low 16 bits. 443 stays
                // 443, but 40000 becomes 40000 − 65536 = −25536.
                tmp.port = jsonObject.optInt("port", 443).toShort()
                tmp.startSubProcessDelayTime = jsonObject.optLong("start_subprocess_delay_time", 30 * 1000)
                tmp.parallelEnable = jsonObject.optBoolean("parallel_enable", false)
                tmp.connectTimeout = jsonObject.optLong("connect_timeout", 10 * 1000)
                tmp.connectInterval = jsonObject.optLong("connect_interval", 4 * 1000)
                tmp.connectMaxCount = jsonObject.optInt("connect_max_count", 3)
                tmp.heartbeatInterval = jsonObject.optLong("heartbeat_interval", 60 * 1000)
                tmp.dnsDelayTime = jsonObject.optLong("dns_delay_time", 5 * 1000)
                tmp.dnsRefreshTTL = jsonObject.optLong("dns_refresh_ttl", 5L * 60)
                tmp.dnsSwitch = jsonObject.optBoolean("dns_switch", true)
                // The JSON key differs from the property name, and toJsonString writes the same
                // key, so rename both together.
                tmp.listenerFix = jsonObject.optBoolean("listener_call_modify", false)
                tmp.fixCallbackDoubleInvoke = jsonObject.optBoolean("fix_callback_double_invoke", false)
                tmp.fixAccountErr = jsonObject.optBoolean("fix_account_err", false)
                tmp.fixBizAuth = jsonObject.optBoolean("fix_biz_auth", true)
                tmp.subprocessBrokenTimeMs = jsonObject.optLong("subprocess_broken_time_ms", 300000)
                tmp.startServiceTimeoutMs = jsonObject.optLong("start_service_timeout_ms", 10000)
                tmp.delaySwitchSubprocessTimeMs = jsonObject.optLong("delay_switch_subprocess_time_ms", 2000)
                tmp.maxServiceDisconnectCount = jsonObject.optInt("max_service_disconnect_count", 3)
                tmp.serviceBrokenTimeWindowMs = jsonObject.optLong("service_broken_time_window_ms", 60000)
                tmp.enableCustomAuth = jsonObject.optBoolean("enable_custom_auth", false)
                tmp.enableLimit = jsonObject.optBoolean("enable_limit", false)
                // The key is limit_duration without the Ms suffix; toJsonString uses the same key.
                tmp.limitDurationMs = jsonObject.optLong("limit_duration", 5000)
                tmp.rawClientInitOpt = jsonObject.optBoolean("raw_client_init_opt", false)
                tmp.monitorOpt = jsonObject.optBoolean("monitor_opt", false)
                tmp.messageQueueOpt = jsonObject.optBoolean("message_queue_opt", false)
                tmp.disconnectOpt = jsonObject.optLong("disconnect_opt", 0)
                tmp.flowLimitMaxVol = jsonObject.optLong("flow_limit_max_vol", 80 * 1024 * 1024)
                tmp.flowLimitInactiveMinVol = jsonObject.optLong("flow_limit_inactive_min_vol", 60 * 1024 * 1024)
                tmp.flowLimitActiveSpeed = jsonObject.optLong("flow_limit_active_speed", 23300)
                tmp.flowLimitInactiveSpeed = jsonObject.optLong("flow_limit_inactive_speed", 5820)
                tmp.sendOnlyOpt = jsonObject.optBoolean("send_only_opt", false)
                tmp.dnsOpt = jsonObject.optBoolean("dns_opt", false)
                tmp.serviceFix = jsonObject.optBoolean("service_fix", false)
                tmp.fixRandomShuffle = jsonObject.optBoolean("fix_random_shuffle", false)
                tmp.dnsV2Enabled = jsonObject.optBoolean("dns_v2_enabled", false)
            } catch (exception: JSONException) {
                // The opt* reads do not throw, so this path is reached only when the JSONObject
                // constructor fails, and the returned config then holds nothing but defaults.
                LogUtil.log("LongLinkConfig", "json error", exception)
            }
            // The same object comes back on success and on failure. Callers cannot tell a parse
            // error from a JSON object with no known keys except through the log.
            return tmp
        }
    }

    // Serializes every field under the exact key fromJson reads, so passing the output back
    // through fromJson yields a config equal to this one. A supported PatchProxy replacement is
    // returned instead when present.
    fun toJsonString(): String {
        val patchProxy = PatchProxy.proxy0Para(this, LongLinkConfig::class.java, 42538)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        val jsonObject = JSONObject()
        jsonObject.put("xlog_enable", xLogEnable)
        jsonObject.put("xlog_level", xLogLevel)
        jsonObject.put("xlog_max_file_size", xLogMaxFileSize)
        jsonObject.put("xlog_max_alive_time", xLogMaxAliveTime)
        jsonObject.put("xlog_cache_days", xLogCacheDays)
        jsonObject.put("xlog_show_to_logcat", xLogShowToLogcat)
        jsonObject.put("server_pub_key_cache_days", serverPubKeyCacheDays)
        jsonObject.put("host", host)
        // Written from the Short value, so a negative port produced by the narrowing in fromJson
        // is stored negative.
        jsonObject.put("port", port)
        jsonObject.put("start_subprocess_delay_time", startSubProcessDelayTime)
        jsonObject.put("parallel_enable", parallelEnable)
        jsonObject.put("connect_timeout", connectTimeout)
        jsonObject.put("connect_interval", connectInterval)
        jsonObject.put("connect_max_count", connectMaxCount)
        jsonObject.put("heartbeat_interval", heartbeatInterval)
        jsonObject.put("dns_delay_time", dnsDelayTime)
        jsonObject.put("dns_refresh_ttl", dnsRefreshTTL)
        jsonObject.put("dns_switch", dnsSwitch)
        // Written under listener_call_modify to match what fromJson reads for listenerFix.
        jsonObject.put("listener_call_modify", listenerFix)
        jsonObject.put("fix_callback_double_invoke", fixCallbackDoubleInvoke)
        jsonObject.put("fix_account_err", fixAccountErr)
        jsonObject.put("fix_biz_auth", fixBizAuth)
        jsonObject.put("subprocess_broken_time_ms", subprocessBrokenTimeMs)
        jsonObject.put("start_service_timeout_ms", startServiceTimeoutMs)
        jsonObject.put("delay_switch_subprocess_time_ms", delaySwitchSubprocessTimeMs)
        jsonObject.put("max_service_disconnect_count", maxServiceDisconnectCount)
        jsonObject.put("service_broken_time_window_ms", serviceBrokenTimeWindowMs)
        jsonObject.put("enable_custom_auth", enableCustomAuth)
        jsonObject.put("enable_limit", enableLimit)
        jsonObject.put("limit_duration", limitDurationMs)
        jsonObject.put("raw_client_init_opt", rawClientInitOpt)
        jsonObject.put("monitor_opt", monitorOpt)
        jsonObject.put("message_queue_opt", messageQueueOpt)
        jsonObject.put("flow_limit_max_vol", flowLimitMaxVol)
        jsonObject.put("flow_limit_inactive_min_vol", flowLimitInactiveMinVol)
        jsonObject.put("flow_limit_active_speed", flowLimitActiveSpeed)
        jsonObject.put("flow_limit_inactive_speed", flowLimitInactiveSpeed)
        jsonObject.put("disconnect_opt", disconnectOpt)
        jsonObject.put("send_only_opt", sendOnlyOpt)
        jsonObject.put("dns_opt", dnsOpt)
        jsonObject.put("service_fix", serviceFix)
        jsonObject.put("fix_random_shuffle", fixRandomShuffle)
        jsonObject.put("dns_v2_enabled", dnsV2Enabled)
        return jsonObject.toString()
    }

    // Compares field by field in declaration order and returns false at the first mismatch. A
    // supported PatchProxy replacement overrides the whole comparison.
    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(other, this, LongLinkConfig::class.java, 42606)
        return if (patchProxy.isSupported) patchProxy.result as Boolean else when {
            // Identity short-circuits before the type check. Null and non-LongLinkConfig arguments
            // fall to the is check and return false.
            this === other -> true
            other !is LongLinkConfig -> false
            !this.xLogEnable.equals(other.xLogEnable) -> false
            this.xLogLevel != other.xLogLevel -> false
            this.xLogMaxFileSize != other.xLogMaxFileSize -> false
            this.xLogMaxAliveTime != other.xLogMaxAliveTime -> false
            this.xLogCacheDays != other.xLogCacheDays -> false
            !this.xLogShowToLogcat.equals(other.xLogShowToLogcat) -> false
            this.serverPubKeyCacheDays != other.serverPubKeyCacheDays -> false
            // host is compared by content, not by reference.
            !this.host.equals(other.host) -> false
            this.port != other.port -> false
            this.startSubProcessDelayTime != other.startSubProcessDelayTime -> false
            !this.parallelEnable.equals(other.parallelEnable) -> false
            this.connectTimeout != other.connectTimeout -> false
            this.connectInterval != other.connectInterval -> false
            this.connectMaxCount != other.connectMaxCount -> false
            this.heartbeatInterval != other.heartbeatInterval -> false
            this.dnsDelayTime != other.dnsDelayTime -> false
            this.dnsRefreshTTL != other.dnsRefreshTTL -> false
            !this.dnsSwitch.equals(other.dnsSwitch) -> false
            !this.listenerFix.equals(other.listenerFix) -> false
            !this.fixCallbackDoubleInvoke.equals(other.fixCallbackDoubleInvoke) -> false
            !this.fixAccountErr.equals(other.fixAccountErr) -> false
            !this.fixBizAuth.equals(other.fixBizAuth) -> false
            this.subprocessBrokenTimeMs != other.subprocessBrokenTimeMs -> false
            this.startServiceTimeoutMs != other.startServiceTimeoutMs -> false
            this.delaySwitchSubprocessTimeMs != other.delaySwitchSubprocessTimeMs -> false
            this.maxServiceDisconnectCount != other.maxServiceDisconnectCount -> false
            this.serviceBrokenTimeWindowMs != other.serviceBrokenTimeWindowMs -> false
            !this.enableCustomAuth.equals(other.enableCustomAuth) -> false
            !this.enableLimit.equals(other.enableLimit) -> false
            this.limitDurationMs != other.limitDurationMs -> false
            !this.rawClientInitOpt.equals(other.rawClientInitOpt) -> false
            !this.monitorOpt.equals(other.monitorOpt) -> false
            !this.messageQueueOpt.equals(other.messageQueueOpt) -> false
            !this.sendOnlyOpt.equals(other.sendOnlyOpt) -> false
            this.disconnectOpt != other.disconnectOpt -> false
            this.flowLimitMaxVol != other.flowLimitMaxVol -> false
            this.flowLimitInactiveMinVol != other.flowLimitInactiveMinVol -> false
            this.flowLimitActiveSpeed != other.flowLimitActiveSpeed -> false
            this.flowLimitInactiveSpeed != other.flowLimitInactiveSpeed -> false
            !this.dnsOpt.equals(other.dnsOpt) -> false
            // These last three use !=, which gives the same answer as equals for non-null
            // Booleans.
            this.serviceFix != other.serviceFix -> false
            this.fixRandomShuffle != other.fixRandomShuffle -> false
            this.dnsV2Enabled != other.dnsV2Enabled -> false
            else -> true
        }
    }

    // Folds the fields into one Int by multiplying the running value by 31 and adding the next
    // field's hash, with booleans counted as 1 or 0. dnsV2Enabled is compared in equals but not
    // hashed. That keeps equal objects at equal hashes and only makes configs differing just in
    // that flag share a hash. Unlike equals, this method does not consult PatchProxy.
    override fun hashCode(): Int {
        // Seed: with the default true this is 1.
        var result = if (xLogEnable) 1 else 0
        // With defaults: 31 × 1 + 2 = 33. Int arithmetic overflows and wraps silently as later
        // fields accumulate, which is harmless for a hash.
        result = 31 * result + xLogLevel
        // Long.hashCode xors the high and low 32 bits. For 104857600, which fits in 32 bits, the
        // result is 104857600 itself.
        result = 31 * result + xLogMaxFileSize.hashCode()
        result = 31 * result + xLogMaxAliveTime.hashCode()
        result = 31 * result + xLogCacheDays
        result = 31 * result + (if (xLogShowToLogcat) 1 else 0)
        result = 31 * result + serverPubKeyCacheDays
        result = 31 * result + host.hashCode()
        // port is a Short promoted to Int for the addition, so a negative port adds a negative
        // term.
        result = 31 * result + port
        result = 31 * result + startSubProcessDelayTime.hashCode()
        result = 31 * result + (if (parallelEnable) 1 else 0)
        result = 31 * result + connectTimeout.hashCode()
        result = 31 * result + connectInterval.hashCode()
        result = 31 * result + connectMaxCount
        result = 31 * result + heartbeatInterval.hashCode()
        result = 31 * result + dnsDelayTime.hashCode()
        result = 31 * result + dnsRefreshTTL.hashCode()
        result = 31 * result + (if (dnsSwitch) 1 else 0)
        result = 31 * result + (if (listenerFix) 1 else 0)
        result = 31 * result + (if (fixCallbackDoubleInvoke) 1 else 0)
        result = 31 * result + (if (fixAccountErr) 1 else 0)
        result = 31 * result + (if (fixBizAuth) 1 else 0)
        result = 31 * result + subprocessBrokenTimeMs.hashCode()
        result = 31 * result + startServiceTimeoutMs.hashCode()
        result = 31 * result + delaySwitchSubprocessTimeMs.hashCode()
        result = 31 * result + maxServiceDisconnectCount
        result = 31 * result + serviceBrokenTimeWindowMs.hashCode()
        result = 31 * result + (if (enableCustomAuth) 1 else 0)
        result = 31 * result + (if (enableLimit) 1 else 0)
        result = 31 * result + limitDurationMs.hashCode()
        result = 31 * result + (if (rawClientInitOpt) 1 else 0)
        result = 31 * result + (if (monitorOpt) 1 else 0)
        result = 31 * result + (if (messageQueueOpt) 1 else 0)
        result = 31 * result + (if (sendOnlyOpt) 1 else 0)
        result = 31 * result + disconnectOpt.hashCode()
        result = 31 * result + flowLimitMaxVol.hashCode()
        result = 31 * result + flowLimitInactiveMinVol.hashCode()
        result = 31 * result + flowLimitActiveSpeed.hashCode()
        result = 31 * result + flowLimitInactiveSpeed.hashCode()
        result = 31 * result + (if (dnsOpt) 1 else 0)
        result = 31 * result + (if (serviceFix) 1 else 0)
        // The final multiply-and-add is returned directly rather than stored back in result.
        return 31 * result + (if (fixRandomShuffle) 1 else 0)
    }

    // Lists the fields in constructor order for logging. dnsV2Enabled is left out, so two configs
    // that differ only there print the same text while equals tells them apart.
    override fun toString(): String {
        return "LongLinkConfig(" +
                "xLogEnable=$xLogEnable, " +
                "xLogLevel=$xLogLevel, " +
                "xLogMaxFileSize=$xLogMaxFileSize, " +
                "xLogMaxAliveTime=$xLogMaxAliveTime, " +
                "xLogCacheDays=$xLogCacheDays, " +
                "xLogShowToLogcat=$xLogShowToLogcat, " +
                "serverPubKeyCacheDays=$serverPubKeyCacheDays, " +
                "host=$host, " +
                "port=$port, " +
                "startSubProcessDelayTime=$startSubProcessDelayTime, " +
                "parallelEnable=$parallelEnable, " +
                "connectTimeout=$connectTimeout, " +
                "connectInterval=$connectInterval, " +
                "connectMaxCount=$connectMaxCount, " +
                "heartbeatInterval=$heartbeatInterval, " +
                "dnsDelayTime=$dnsDelayTime, " +
                "dnsRefreshTTL=$dnsRefreshTTL, " +
                "dnsSwitch=$dnsSwitch, " +
                "listenerFix=$listenerFix, " +
                "fixCallbackDoubleInvoke=$fixCallbackDoubleInvoke, " +
                "fixAccountErr=$fixAccountErr, " +
                "fixBizAuth=$fixBizAuth, " +
                "subprocessBrokenTimeMs=$subprocessBrokenTimeMs, " +
                "startServiceTimeoutMs=$startServiceTimeoutMs, " +
                "delaySwitchSubprocessTimeMs=$delaySwitchSubprocessTimeMs, " +
                "maxServiceDisconnectCount=$maxServiceDisconnectCount, " +
                "serviceBrokenTimeWindowMs=$serviceBrokenTimeWindowMs, " +
                "enableCustomAuth=$enableCustomAuth, " +
                "enableLimit=$enableLimit, " +
                "limitDurationMs=$limitDurationMs, " +
                "rawClientInitOpt=$rawClientInitOpt, " +
                "monitorOpt=$monitorOpt, " +
                "messageQueueOpt=$messageQueueOpt, " +
                "sendOnlyOpt=$sendOnlyOpt, " +
                "disconnectOpt=$disconnectOpt, " +
                "flowLimitMaxVol=$flowLimitMaxVol, " +
                "flowLimitInactiveMinVol=$flowLimitInactiveMinVol, " +
                "flowLimitActiveSpeed=$flowLimitActiveSpeed, " +
                "flowLimitInactiveSpeed=$flowLimitInactiveSpeed, " +
                "dnsOpt=$dnsOpt, " +
                "serviceFix=$serviceFix, " +
                "fixRandomShuffle=$fixRandomShuffle" +
                ")"
    }
}
