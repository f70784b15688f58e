/*
 * One JSON rule mapping a source URL to a target or a block action; every field may be absent.
 */
package com.lorvodex.push

import com.google.gson.annotations.SerializedName

data class RouteRewriteRule(
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("target")
    val target: String? = null,
    @SerializedName("action")
    val action: String? = null
)
