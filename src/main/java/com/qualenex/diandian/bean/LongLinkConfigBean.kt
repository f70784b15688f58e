/*
 * Gson target holding an optional DnsConfig parsed from the dns key.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.common.bean.DnsConfig

data class LongLinkConfigBean(
    @SerializedName("dns")
    val dns: DnsConfig? = null
)
