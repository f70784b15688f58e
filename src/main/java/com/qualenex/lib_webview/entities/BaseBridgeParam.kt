/*
 * Bridge call payload: method name, callback name and argument map, all nullable.
 */
package com.qualenex.lib_webview.entities

import java.util.HashMap

class BaseBridgeParam(
    val method: String?,
    val callback: String?,
    val args: HashMap<String, Any>?
)
