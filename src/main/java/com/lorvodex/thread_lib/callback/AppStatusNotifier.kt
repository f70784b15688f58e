/*
 * Holds a lifecycle observer whose ON_START and ON_STOP handlers are empty, so registering it
 * reacts to nothing.
 */
package com.lorvodex.thread_lib.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object AppStatusNotifier {

    class AppStatusObserver: LifecycleObserver{

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {}

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppBackground() {}

    }

}
