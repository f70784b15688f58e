/*
 * Holds the domain-retry settings that Gson fills from the serialized names: an on/off flag,
 * backup hosts keyed by original host, and blacklisted HTTP status codes, all read-only to other
 * code.
 */
package com.lorvodex.download.downloader.config

import com.google.gson.annotations.SerializedName

class DomainRetryConfig {
    /** 域名重试功能是否开启 */
    @SerializedName("enable")
    var enabled: Boolean = false
        private set

    /** key 为原 host，value 为备份 host 列表 */
    @SerializedName("backup_domains")
    var backupDomains: Map<String, List<String>> = HashMap()
        private set

    /** HTTP 状态码黑名单，默认为空 */
    @SerializedName("response_code_blacklist")
    var responseCodeBlacklist: ArrayList<Int> = ArrayList()
        private set
}
