/*
 * Mutable holder for one resource's request headers, response config, body text, download flag and
 * error message, with a lock object to synchronize on.
 */
package com.lorvodex.rn.bridge.prerequest.entities

class ResourceCache {

    var errorMessage: String = ""

    var rawRequestHeader: HashMap<String, String>? = null

    var resourceConfig: ResourceConfig? = null

    val lock = Any()

    var isDownload: Boolean = false

    var bodyText: String? = null

}
