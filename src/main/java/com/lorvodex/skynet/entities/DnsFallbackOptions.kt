/*
 * Holds optional DNS fallback settings and writes them out as a JSONObject. Each constructor field
 * pairs with one key string in the companion object. converToJsonObject reads the fields in a
 * fixed order and writes only the ones that are non-null. The instance keeps no other state.
 */
package com.lorvodex.skynet.entities

import org.json.JSONObject

data class DnsFallbackOptions(
    /**
     *  启用 Proc 的缓存DNS
     */
    val kDnsFallbackEnable: Boolean? = false,

     /**
      * 	快速重试最大次数
      */
    val kProcRetryCount: Int? = 0,

    /**
     * 每次快速重试的间隔
     */
    val kProcRetryDelay: Int? = 0,

     /**
      * 进程IP处理超时后，在这个时间返回其它IP
      */
    val kProcTimeoutToBackDelay: Int? = 5,

    /**
     * 最长备用缓存时间(s)
     */
    val kProcBackupTTLSeconds: Int? = 0,

    /**
     *  设置空IP时，是否用备用IP填充
     */
     val kProcBackupForEmpty: Boolean? = false,

    /**
     *  是否需要返回无响应的IP
     */
    val kProcBackupForUnresponsive: Boolean? = false,

) {
    /**
     * These are the keys converToJsonObject writes. The enable flag's key is "enable", while every
     * other key starts with "proc_".
     */
    companion object {
        /**
         *  启用 Proc 的缓存DNS
         */
        const val DnsFallbackEnable = "enable"

        /**
         * 	快速重试最大次数
         */
        const val ProcRetryCount = "proc_retry_count"

        /**
         * 每次快速重试的间隔
         */
        const val ProcRetryDelay = "proc_retry_delay"

        /**
         * 进程IP处理超时后，在这个时间返回其它IP
         */
        const val ProcTimeoutToBackDelay = "proc_timeout_to_back_delay"

        /**
         * 最长备用缓存时间(s)
         */
        const val ProcBackupTTLSeconds = "proc_backup_ttl_seconds"

        /**
         *  设置空IP时，是否用备用IP填充
         */
        const val ProcBackupForEmpty = "proc_backup_for_empty"

        /**
         *  是否需要返回无响应的IP
         */
        const val ProcBackupForUnresponsive = "proc_backup_for_unresponsive"
    }

    /**
     * Writes each non-null field under its key and builds a new object on every call. A null field
     * leaves its key out rather than writing a JSON null. Every default is non-null, so a default
     * instance yields all seven keys, for example proc_timeout_to_back_delay = 5.
     */
    fun converToJsonObject() =
        JSONObject().apply {
            kDnsFallbackEnable?.let {
                put(DnsFallbackEnable, it)
            }

            kProcRetryCount?.let {
                put(ProcRetryCount, it)
            }

            kProcRetryDelay?.let {
                put(ProcRetryDelay, it)
            }

            // This is the only numeric field with a non-zero default (5). It is written whenever
            // it is not explicitly set to null.
            kProcTimeoutToBackDelay?.let {
                put(ProcTimeoutToBackDelay, it)
            }

            kProcBackupTTLSeconds?.let {
                put(ProcBackupTTLSeconds, it)
            }

            kProcBackupForEmpty?.let {
                put(ProcBackupForEmpty, it)
            }

            kProcBackupForUnresponsive?.let {
                put(ProcBackupForUnresponsive, it)
            }
        }
}
