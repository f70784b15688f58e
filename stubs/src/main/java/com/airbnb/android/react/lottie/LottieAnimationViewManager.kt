// Stand-in for lottie-react-native's view manager (the bridge library is not served by any registry; the lottie
// view itself is, com.airbnb.android:lottie): the class XhsTurboPackage registers as "LottieAnimationView". It
// makes a plain LottieAnimationView; the bridge's props and commands are not there.
package com.airbnb.android.react.lottie

import com.airbnb.lottie.LottieAnimationView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class LottieAnimationViewManager(private val reactContext: ReactApplicationContext) : SimpleViewManager<LottieAnimationView>() {
    override fun getName(): String = "LottieAnimationView"
    override fun createViewInstance(context: ThemedReactContext): LottieAnimationView = LottieAnimationView(context)
}
