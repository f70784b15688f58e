/*
 * Holds two read-only base path strings, one external and one internal.
 */
package com.elvatix.disk_manager.usage_rate

import androidx.annotation.Keep

@Keep
class XhsDiskCommonInfo(
        val externalBasePath : String,
        val internalBasePath : String) {
}
