/*
 * Defines an open React Native native module that reports its name as XYRNBridge and carries an
 * optional schema bridge reference, null until outside code assigns it.
 */
package com.lorvodex.rn.bridge.xyrnbridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule
import com.lorvodex.rn.bridge.plugin.XhsOldV2RnSchemaToHorizonBridge

@ReactModule(name = "ReactSettings")
open class ReactXYBridgeModule(open val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val BRIDGE_MODULE_NAME = "XYRNBridge"
    }

    var oldRnV2Bridge: XhsOldV2RnSchemaToHorizonBridge? = null

    override fun getName(): String {
        return BRIDGE_MODULE_NAME
    }
}
