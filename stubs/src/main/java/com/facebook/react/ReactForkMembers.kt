// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// ReactRootView's server-side-render (SSR) hooks.
@file:JvmName("RootViewForkMembers")

package com.facebook.react

import com.facebook.react.bridge.ReactContext

fun ReactRootView.setIsSSRRender(isSSRRender: Boolean) {
    // The served root view has no SSR render mode to switch.
}

fun ReactRootView.initSSREnvironment(reactContext: ReactContext?, isSSR: Boolean) {
    // The served root view has no SSR environment to set up.
}
