/*
 * Bridge payload specialised to string data, passing both fields to BridgeParamBase.
 */
package com.qualenex.lib_webview.entities

class StringBridgeParams(
    data: String?,
    callback: String?
) : BridgeParamBase<String>(data, callback)
