// Stand-in for react-native-webview's view managers (the library is not served by any registry): the classes XhsTurboPackage
// registers, under their real view names. Containers are plain React view groups (children are laid out), leaf
// views are plain views; the library's own drawing and behaviour are not there.
package com.reactnativecommunity.webview

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNCWebViewManager : SimpleViewManager<View>() {
    override fun getName(): String = "RNCWebView"
    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
