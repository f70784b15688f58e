/*
 * Reads the bridge session ID from the extra info on a React context's catalyst instance. It
 * returns null when there is no catalyst instance or when that extra info is not a map.
 */
package com.lorvodex.xhsreactnative.basicbridge

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.extraInfo
import com.lorvodex.rn.spi.IReactBridgeHelper
import com.lorvodex.robust.PatchProxy

class ReactContextBridgeHelper(val reactContext: ReactContext) : IReactBridgeHelper {
  override fun getSessionId(): String? {
    val result = PatchProxy.proxy0Para(this, ReactContextBridgeHelper::class.java, 61915)
    if (result.isSupported) {
      return result.result as String?
    }
    val extras = reactContext.catalystInstance?.extraInfo
    return if (extras is Map<*, *>) {
      extras["sessionId"] as String?
    }
    else null
  }
}
