/*
 * Open base class holding a container name, empty until set, exposed as a plain Java field.
 */
package com.lorvodex.hybrid.definition

open class WebViewContainerTiming {
    @JvmField
    var containerName: String = ""
}
