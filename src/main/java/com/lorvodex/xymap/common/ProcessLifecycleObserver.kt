/*
 * Passes the process-wide ON_START and ON_STOP events from ProcessLifecycleOwner to registered
 * listeners, so they learn when the app as a whole is shown or hidden. registerObserver must be
 * called to hook in, and repeated calls are ignored.
 */
package com.lorvodex.xymap.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

object ProcessLifecycleObserver {

  interface Listener{
    fun onForeground()
    fun onBackground()
  }

    private val listeners = mutableSetOf<Listener>()
    private var foreground: Boolean = false
    private var observerRegistered: Boolean = false

    fun registerObserver() {
        if (observerRegistered) return
        observerRegistered = true
        // A new observer is brought up to the current state, so registering while the app is
        // visible fires ON_START at once; ON_STOP arrives with a delay, so a rotation does not
        // report background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        foreground = true
                        listeners.toList().forEach { it.onForeground() }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        foreground = false
                        listeners.toList().forEach { it.onBackground() }
                    }
                    else -> Unit
                }
            }
        )
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
