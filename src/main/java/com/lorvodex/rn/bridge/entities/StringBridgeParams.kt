/*
 * Bridge payload whose data is a plain nullable string with a callback.
 */
package com.lorvodex.rn.bridge.entities

class StringBridgeParams (
    data: String?,
    callback: String?
) : BridgeParamBase<String>(data, callback)
