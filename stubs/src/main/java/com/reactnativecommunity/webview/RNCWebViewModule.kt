// Stand-in for react-native-webview (not served by any registry): the native module class XhsTurboPackage registers,
// under its real module name; it exports no methods, as the library's native part cannot run here.
package com.reactnativecommunity.webview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "RNCWebView")
class RNCWebViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCWebView"
}
