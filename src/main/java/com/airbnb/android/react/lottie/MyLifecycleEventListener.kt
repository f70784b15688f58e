/*
 * Listens to host lifecycle events for a view manager that it holds through a weak reference, so
 * it does not keep the manager alive; resume and pause are empty, and destroy acts only while the
 * manager can still be reached.
 */
package com.airbnb.android.react.lottie

import com.facebook.react.bridge.LifecycleEventListener
import java.lang.ref.WeakReference

internal class MyLifecycleEventListener : LifecycleEventListener {
    private val managerRef: WeakReference<LottieAnimationViewManager?>

    internal constructor(ref: LottieAnimationViewManager) {
        managerRef = WeakReference(ref)
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        managerRef.get()?.apply {
            if (propManagersMap.isEmpty()) {

            }
        }
    }
}
