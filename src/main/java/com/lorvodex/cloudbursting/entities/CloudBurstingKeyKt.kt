/*
 * Builds a CloudBurstingKey from a URL's host and encoded path.
 */
package com.lorvodex.cloudbursting.entities

import okhttp3.HttpUrl

internal fun HttpUrl.toKey(): CloudBurstingKey {
    val host = this.host()
    val path = this.encodedPath()
    return CloudBurstingKey(host, path)
}
