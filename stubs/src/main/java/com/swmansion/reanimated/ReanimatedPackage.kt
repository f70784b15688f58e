// Stand-in for react-native-reanimated's package (not served by any registry for react-android 0.72.6): the base of
// XhsReanimatedPackage. It hands out no native modules and no view managers (the reanimated native part is not there);
// getReactInstanceManager answers the application's, as the library does.
package com.swmansion.reanimated

import android.view.View
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

open class ReanimatedPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> = emptyList()

    open fun getReactInstanceManager(reactContext: ReactApplicationContext?): ReactInstanceManager =
        (reactContext!!.applicationContext as ReactApplication).reactNativeHost.reactInstanceManager
}
