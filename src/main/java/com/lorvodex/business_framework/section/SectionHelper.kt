/*
 * Adds a check for whether a LifecycleOwner's lifecycle has reached the DESTROYED state.
 */
package com.lorvodex.business_framework.section

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * 生命周期是否已经销毁
 */
fun LifecycleOwner.isDestroyed(): Boolean {
    return lifecycle.currentState == Lifecycle.State.DESTROYED
}
