/*
 * Bridges an AndroidX lifecycle to a card listener, calling its onDestroy when the observed
 * lifecycle reaches ON_DESTROY.
 */
package com.lorvodex.android.xycanvas

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class CardLifeCycle(val listener: TemplateCardLifecycleListener) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroyed() {
        listener.onDestroy()
    }
}
