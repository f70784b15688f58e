// Stand-in for @react-native-community/picker's view managers (the library is not served by any registry): the classes XhsTurboPackage
// registers, under their real view names. Containers are plain React view groups (children are laid out), leaf
// views are plain views; the library's own drawing and behaviour are not there.
package com.reactnativecommunity.picker

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ReactDialogPickerManager : SimpleViewManager<View>() {
    override fun getName(): String = "AndroidDialogPicker"
    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}

class ReactDropdownPickerManager : SimpleViewManager<View>() {
    override fun getName(): String = "AndroidDropdownPicker"
    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
