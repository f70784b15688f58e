/*
 * Generic bridge payload holding typed nullable data plus a nullable callback name.
 */
package com.qualenex.lib_webview.entities

open class BridgeParamBase<T>(
    val data: T?,
    val callback: String?
)
