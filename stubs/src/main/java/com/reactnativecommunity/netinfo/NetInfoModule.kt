// Stand-in for @react-native-community/netinfo (not served by any registry): the native module class XhsTurboPackage registers,
// under its real module name; it exports no methods, as the library's native part cannot run here.
package com.reactnativecommunity.netinfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "RNCNetInfo")
class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCNetInfo"
}
