/*
 * One pre-request: a URL, a useSid flag and a header map, each nullable.
 */
package com.lorvodex.rn.bridge.prerequest.entities

data class PreRequestsItem(
    val url: String?,
    val useSid: Boolean?,
    val headers: HashMap<String, String>?
)
