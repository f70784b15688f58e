/*
 * A React Native native module with no bridge methods of its own, exposed under BRIDGE_MODULE_NAME
 * and left open so a subclass can replace it.
 */
package com.lorvodex.rn.bridge.setting

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = ReactSettingModule.BRIDGE_MODULE_NAME)
open class ReactSettingModule(
    open val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val BRIDGE_MODULE_NAME = "ReactSettings"
    }

    /**
     * The annotation and getName both read the same constant, so the two names cannot drift apart.
     */
    override fun getName(): String {
        return BRIDGE_MODULE_NAME
    }
}
