// Stand-in for react-native-gesture-handler's view managers (the library is not served by any registry): the classes XhsTurboPackage
// registers, under their real view names. Containers are plain React view groups (children are laid out), leaf
// views are plain views; the library's own drawing and behaviour are not there.
package com.swmansion.gesturehandler.react

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

class RNGestureHandlerRootViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "RNGestureHandlerRootView"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}

class RNGestureHandlerButtonViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "RNGestureHandlerButton"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}
