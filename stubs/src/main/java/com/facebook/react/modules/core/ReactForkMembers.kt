// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// the JS exception listener the fork sets on ExceptionsManagerModule. Kept per module in a weak map.
@file:JvmName("CoreForkMembers")

package com.facebook.react.modules.core

import java.util.Collections
import java.util.WeakHashMap

private val listeners: MutableMap<ExceptionsManagerModule, ((Boolean, String) -> Unit)?> =
    Collections.synchronizedMap(WeakHashMap())

fun ExceptionsManagerModule.setListener(listener: ((isFatal: Boolean, errorMessage: String) -> Unit)?) {
    // The served module reports exceptions itself and never calls this listener.
    listeners[this] = listener
}
