/*
 * Deprecated holder of two mutable strings, both empty at creation.
 */
package com.lorvodex.skynet.utils

@Deprecated("")
class HttpMetric {
    var label = ""
    var detail = ""
}
