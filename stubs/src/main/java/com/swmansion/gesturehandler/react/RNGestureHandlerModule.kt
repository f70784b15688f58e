// Stand-in for react-native-gesture-handler (not served by any registry): the native module class XhsTurboPackage registers,
// under its real module name; it exports no methods, as the library's native part cannot run here.
package com.swmansion.gesturehandler.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "RNGestureHandlerModule")
class RNGestureHandlerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNGestureHandlerModule"
}
