// Stand-in for react-native-linear-gradient's view managers (the library is not served by any registry): the classes XhsTurboPackage
// registers, under their real view names. Containers are plain React view groups (children are laid out), leaf
// views are plain views; the library's own drawing and behaviour are not there.
package com.rnlineargradient

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

class LinearGradientManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName(): String = "BVLinearGradient"
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup = ReactViewGroup(reactContext)
}
