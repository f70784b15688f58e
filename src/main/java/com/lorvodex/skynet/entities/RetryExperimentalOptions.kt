/*
 * Holds the retry experiment settings, with defaults, and turns them into one JSONObject keyed by
 * the companion's constants. converToJsonObject first asks PatchProxy for a result and returns it
 * when supported. Otherwise it writes the scalar fields, then each map and the error-config list
 * as nested objects.
 */
package com.lorvodex.skynet.entities

import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

/**
 * SkynetRetry实验图的字段
 */

data class RetryExperimentalOptions(
    val kEnable: Boolean? = null,
    val kMaxRetryCount: Int = 3,
    val kConnectionIsolationValidDuration: Long = 120000L,
    val kEnableConnIsolation: Boolean = true,
    val kRetryUrlsConf: Map<String, String> = HashMap(),
    val kRetryIdempotentList: Map<String, String> = HashMap(),
    val kErrorRetryConf: ArrayList<ErrorRetryConfigBean> = ArrayList(),
    val kEquivalentHostConf: Map<String, String> = HashMap()
) {
    /**
     * These strings are the JSON keys written by converToJsonObject, so renaming one changes the
     * serialized output.
     */
    companion object {
        const val Enable = "enable"
        const val MaxRetryCount = "max_retry_count"
        const val ConnectionIsolationValidDuration = "connection_isolation_valid_duration"
        const val EnableConnIsolation = "enable_conn_isolation"
        const val RetryUrlsConf = "retry_urls_conf"
        const val RetryIdempotentList = "retry_idempotent_list"
        const val ErrorRetryConf = "err_retry_conf"
        const val EquivalentHostConf = "equivalent_host_conf"
    }

    fun converToJsonObject(): JSONObject {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            RetryExperimentalOptions::class.java, 36480
        )
        // A supported proxy result is returned as the JSONObject, and none of the building below
        // runs.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject
        }
        val json = JSONObject()
        // Enable is written only when kEnable is non-null, so the default null leaves the key out;
        // every other key is always present.
        kEnable?.let {
            json.put(Enable, it)
        }
        json.put(MaxRetryCount, kMaxRetryCount)
        json.put(EnableConnIsolation, kEnableConnIsolation)
        json.put(ConnectionIsolationValidDuration, kConnectionIsolationValidDuration)

        // An empty map still yields an empty nested object under its key rather than dropping the
        // key.
        val retry_urls_conf = JSONObject()
        kRetryUrlsConf.iterator().forEach {
            retry_urls_conf.put(it.key, it.value)
        }
        json.put(RetryUrlsConf, retry_urls_conf)

        val retry_idempotent = JSONObject()
        kRetryIdempotentList.iterator().forEach {
            retry_idempotent.put(it.key, it.value)
        }
        json.put(RetryIdempotentList, retry_idempotent)

        // The list becomes an object keyed by retry_error_code, so when two beans share a code the
        // later one replaces the earlier.
        val retry_error_configs = JSONObject()
        kErrorRetryConf.iterator().forEach {
            retry_error_configs.put(it.retry_error_code, it.converToJsonObject())
        }
        json.put(ErrorRetryConf, retry_error_configs)

        val equivalent_host_configs = JSONObject()
        kEquivalentHostConf.iterator().forEach {
            equivalent_host_configs.put(it.key, it.value)
        }
        json.put(EquivalentHostConf, equivalent_host_configs)

        return json
    }
}
