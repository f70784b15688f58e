/*
 * Response settings: headers, cookies, status, MIME type and encoding; only header and mimeType
 * can be reassigned.
 */
package com.lorvodex.rn.bridge.prerequest.entities

class ResourceConfig(
    var header: Map<String, String>,
    val cookie: ArrayList<String>,
    val status: Int,
    var mimeType: String,
    val encoding: String
)
