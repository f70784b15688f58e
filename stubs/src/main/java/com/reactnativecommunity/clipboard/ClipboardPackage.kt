// Stand-in for @react-native-clipboard/clipboard (not served by any registry for react-android 0.72.6): the package ReactInstanceUtil adds
// to the React instance; it hands out no native modules and no view managers.
package com.reactnativecommunity.clipboard

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class ClipboardPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> = emptyList()
}
