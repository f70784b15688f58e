// Stand-in for react-native-screens's view managers (the library is not served by any registry): the classes XhsTurboPackage
// registers, under their real view names. Containers are plain React view groups (children are laid out), leaf
// views are plain views; the library's own drawing and behaviour are not there. Screen and ScreenContainer are the
// container types the non-block RN container looks for in the view tree.
package com.swmansion.rnscreens

import android.content.Context
import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

class ScreenContainer(context: Context) : ReactViewGroup(context)

class Screen(context: Context) : ReactViewGroup(context)

class ScreenContainerViewManager : ViewGroupManager<ScreenContainer>() {
    override fun getName(): String = "RNSScreenContainer"
    override fun createViewInstance(reactContext: ThemedReactContext): ScreenContainer = ScreenContainer(reactContext)
}

class ScreenViewManager : ViewGroupManager<Screen>() {
    override fun getName(): String = "RNSScreen"
    override fun createViewInstance(reactContext: ThemedReactContext): Screen = Screen(reactContext)
}

class ScreenStackViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "RNSScreenStack"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}

class ScreenStackHeaderConfigViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "RNSScreenStackHeaderConfig"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}

class ScreenStackHeaderSubviewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "RNSScreenStackHeaderSubview"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}

class SearchBarManager : SimpleViewManager<View>() {
    override fun getName(): String = "RNSSearchBar"
    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
