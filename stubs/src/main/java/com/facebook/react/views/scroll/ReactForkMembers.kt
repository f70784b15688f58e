// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// ReactScrollView's keep-at-bottom switch.
@file:JvmName("ScrollForkMembers")

package com.facebook.react.views.scroll

fun ReactScrollView.setMaintainScrollAtBottom(maintainScrollAtBottom: Boolean) {
    // The served scroll view has no keep-at-bottom behaviour to switch on.
}
