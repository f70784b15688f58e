/*
 * Holds optional QUIC tuning settings and turns them into one JSONObject whose keys come from the
 * companion constants. converToJsonObject builds a new object on each call and keeps no state
 * between calls. Scalar settings are written only when non-null. The two host lists are written
 * only when non-null and non-empty. The five map settings are always written as nested objects,
 * which are empty when the map is null or empty.
 */
package com.lorvodex.skynet.entities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null scalar means "leave the key out". Some defaults are not null, so their keys appear unless
 * a caller passes null: kXhsUsingPacing gives true, kXhsMaxServerConfigsStoredInProperties gives 0
 * and kXhsPrefsDelaySeconds gives 30. Every map except kXhsMaxBrokenConf defaults to an empty
 * HashMap. kXhsMaxBrokenConf defaults to null but still ends up as an empty object.
 */
data class QuicExperimentalOptions(
    val kXhsQuicVersion: String? = null ,
    val kXhsHostWhiteList: String? = null,
    val kXhsMaxDelayMsForMainJob: Int? = null,
    val kQuicGoAwaySessionsOnIpChange: Boolean? = null,
    val kXhsQuicPreConnEnabled: Boolean? = null,//是否开启预连接
    val kXhsHostConf: Map<String, String>? = HashMap(),
    val kXhsHostEpUsageConf: Map<String, Int>? = HashMap(),
    val kXhsEpConf: Map<String, String>? = HashMap(),
    val kAlbIps: String? = null,
    val kXhsInitialDelayForBrokenAltSreviceSeconds: Int? = null,
    val kXhsUsingPacing: Boolean? = true,
    val kXhsClientConnectionOptions: String? = null,
    val kXhsBlackholeDelayLimit: Map<String, String>? = HashMap(),
    val kXhsEnableEarlyData: Boolean? = null,
    val kXhsEnableDiskCache: Boolean? = null,
    val kXhsMaxServerConfigsStoredInProperties: Int? = 0,
    val kXhsEnableClientScfgDist: Boolean? = null,
    val kXhsEarlyDataPersistHosts: ArrayList<String>? = ArrayList(),
    val kXhsH3EarlyDataHosts: ArrayList<String>? = ArrayList(),
    val kXhsPrefsDelaySeconds: Int? = 30,
    val kXhsClearBrokenNetworkChangedEnabled: Boolean? = null,
    val kXhsRetryAfterQuicErrorWithNewSessionEnabled: Boolean? = null,
    val kXhsBrokenQuicWhenGoawayDisabled: Boolean? = null,
    val kXhsNoBrokenNqeScoreThreshold: Int? = null,
    val kXhsMaxBrokenConf: Map<String, Int>? = null,
    val kXhsSkipBrokenErrorCodes: String? = null) {

    /**
     * Declared so Java callers must handle JSONException, which org.json's put methods are
     * declared to throw.
     */
    @Throws(JSONException::class)
    fun converToJsonObject(): JSONObject {
        val json = JSONObject()
        // Inside apply, this is the unwrapped non-null field value, not the data class. So put
        // receives the plain String, Int or Boolean, and a null field skips the block entirely.
        kXhsQuicVersion?.apply {
            json.put(XhsQuicVersion, this)
        }

        kXhsHostWhiteList?.apply {
            json.put(HostWhiteList, this)
        }

        kXhsMaxDelayMsForMainJob?.apply {
            json.put(XhsMaxDelayMsForMainJob, this)
        }

        kQuicGoAwaySessionsOnIpChange?.apply {
            json.put(QuicGoAwaySessionsOnIpChange, this)
        }

        kXhsQuicPreConnEnabled?.apply {
            json.put(XhsQuicPreConnEnabled, this)
        }

        kXhsInitialDelayForBrokenAltSreviceSeconds?.apply {
            json.put(XhsInitialDelayForBrokenAltSreviceSeconds, this)
        }

        // With the default true, output contains "xhs_using_pacing":true unless the field is set
        // to null explicitly.
        kXhsUsingPacing?.apply {
            json.put(XhsUsingPacing, this)
        }

        kXhsClientConnectionOptions?.apply {
            json.put(XhsClientConnectionOptions, this)
        }
        kXhsEnableEarlyData?.apply {
            json.put(XhsEnableEarlyData, this)
        }
        // The default 0 is non-null, so "max_server_configs_stored_in_properties":0 is written
        // even when the caller never sets it.
        kXhsMaxServerConfigsStoredInProperties?.apply {
            json.put(XhsMaxServerConfigsStoredInProperties, this)
        }
        kXhsEnableClientScfgDist?.apply {
            json.put(XhsEnableClientScfgDist, this)
        }

        // An empty list is treated like null and adds no key. For example, ["a.com"] becomes
        // "xhs_early_data_persist_hosts":["a.com"].
        kXhsEarlyDataPersistHosts?.apply {
            if (this.isNotEmpty()) {
                val jsonArray = JSONArray()
                this.forEach {
                    jsonArray.put(it)
                }
                json.put(XhsEarlyDataPersistHosts, jsonArray)
            }
        }

        kXhsH3EarlyDataHosts?.apply {
            if (this.isNotEmpty()) {
                val jsonArray = JSONArray()
                this.forEach {
                    jsonArray.put(it)
                }
                json.put(XhsH3EarlyDataHosts, jsonArray)
            }
        }

        // The constant's name says Pref but its key string is "xhs_prefs_delay_seconds". The
        // default 30 is written as "xhs_prefs_delay_seconds":30.
        kXhsPrefsDelaySeconds?.apply {
            json.put(XhsPrefDelaySeconds, this)
        }

        // The nested object is created and put before the null check takes effect. A null map
        // therefore still yields "xhs_blackhole_delay_limit":{} rather than no key.
        val jsonBlackHoleDelayLimitObject = JSONObject()
        kXhsBlackholeDelayLimit?.apply {
            entries.forEach {
                jsonBlackHoleDelayLimitObject.put(it.key, it.value)
            }
        }
        json.put(XhsBlackholeDelayLimit, jsonBlackHoleDelayLimitObject)

        // Same pattern as the blackhole map: entries are copied one by one with String values, and
        // the key is always present.
        val xhsEpJsonObject = JSONObject()
        kXhsEpConf?.apply {
            entries.forEach {
                xhsEpJsonObject.put(it.key, it.value)
            }
        }
        json.put(XhsEpConf, xhsEpJsonObject)

        val xhsHostConfJson = JSONObject()
        kXhsHostConf?.apply {
            entries.forEach {
                xhsHostConfJson.put(it.key, it.value)
            }
        }
        json.put(XhsHostConf, xhsHostConfJson)

        // Values are Int, so the nested object holds numbers. For example, {"h.com":3} becomes
        // "xhs_host_ep_usage":{"h.com":3}.
        val xhsHostEpUsageConfJson = JSONObject()
        kXhsHostEpUsageConf?.apply {
            entries.forEach {
                xhsHostEpUsageConfJson.put(it.key, it.value)
            }
        }
        json.put(XhsHostEpUsageConf, xhsHostEpUsageConfJson)

        // This field defaults to null, yet this step still emits "xhs_max_broken_conf":{} because
        // the put runs unconditionally.
        val xhsQuicMaxBrokenConfJsonObject = JSONObject()
        kXhsMaxBrokenConf?.apply {
            entries.forEach {
                xhsQuicMaxBrokenConfJsonObject.put(it.key, it.value)
            }
        }
        json.put(XhsMaxBrokenConf, xhsQuicMaxBrokenConfJsonObject)

        kXhsClearBrokenNetworkChangedEnabled?.apply {
            json.put(XhsClearBrokenNetworkChangedEnabled, this)
        }

        kXhsRetryAfterQuicErrorWithNewSessionEnabled?.apply {
            json.put(XhsRetryAfterQuicErrorWithNewSessionEnabled, this)
        }

        kXhsBrokenQuicWhenGoawayDisabled?.apply {
            json.put(XhsBrokenQuicWhenGoawayDisabled, this)
        }

        kXhsNoBrokenNqeScoreThreshold?.apply {
            json.put(XhsNoBrokenNqeScoreThreshold, this)
        }

        kXhsSkipBrokenErrorCodes?.apply {
            json.put(XhsSkipBrokenErrorCodes, this)
        }
        
        // Each key constant is distinct, so the order of these puts does not change the result. A
        // later put with the same key would replace the earlier value.
        kAlbIps?.apply {
            json.put(AlbIps, this)
        }
        return json
    }

    /**
     * These strings are the wire keys, so renaming one changes what the JSON consumer reads.
     * Several keys have no xhs_ prefix even where the constant name has the Xhs prefix, for
     * example "client_connection_options" and
     * "initial_delay_for_broken_alternative_service_seconds".
     */
    companion object {
        const val AlbIps = "alb_ips"
        const val XhsQuicVersion = "xhs_quic_version"
        const val HostWhiteList = "host_whitelist"
        const val QuicGoAwaySessionsOnIpChange = "goaway_sessions_on_ip_change"
        const val XhsMaxDelayMsForMainJob = "xhs_max_delay_ms_for_main_job"
        /**
         * The key string spells "precon", which differs from the PreConn spelling in the constant
         * name.
         */
        const val XhsQuicPreConnEnabled = "xhs_quic_precon_enabled"
        const val XhsHostConf = "xhs_host_conf"
        const val XhsEpConf = "xhs_ep_conf"
        const val XhsHostEpUsageConf = "xhs_host_ep_usage"    // 已Host为维度，每个host对应不同的ep的探测次数
        const val XhsInitialDelayForBrokenAltSreviceSeconds = "initial_delay_for_broken_alternative_service_seconds"
        const val XhsUsingPacing = "xhs_using_pacing"
        const val XhsClientConnectionOptions = "client_connection_options"
        const val XhsBlackholeDelayLimit = "xhs_blackhole_delay_limit"
        const val XhsEnableEarlyData = "xhs_enable_early_data"
        const val XhsMaxServerConfigsStoredInProperties = "max_server_configs_stored_in_properties"
        const val XhsEnableClientScfgDist = "xhs_enable_client_scfg_dist"
        const val XhsEarlyDataPersistHosts = "xhs_early_data_persist_hosts"
        const val XhsH3EarlyDataHosts = "xhs_h3_early_data_hosts"
        const val XhsPrefDelaySeconds = "xhs_prefs_delay_seconds"
        const val XhsClearBrokenNetworkChangedEnabled = "xhs_clear_broken_network_changed_enabled"
        const val XhsRetryAfterQuicErrorWithNewSessionEnabled = "xhs_retry_after_quic_error_with_new_session_enabled"
        const val XhsBrokenQuicWhenGoawayDisabled = "xhs_broken_quic_when_goaway_disabled"
        const val XhsNoBrokenNqeScoreThreshold = "xhs_no_broken_nqe_score_threshold"
        const val XhsMaxBrokenConf = "xhs_max_broken_conf"     // 单个host下ep的最大host的failed次数
        const val XhsSkipBrokenErrorCodes = "xhs_skip_broken_error_codes"
    }
}
