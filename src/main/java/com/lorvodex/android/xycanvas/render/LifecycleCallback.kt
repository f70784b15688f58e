/*
 * Marks lifecycle callbacks as AndroidX LifecycleObserver types without adding members.
 */
package com.lorvodex.android.xycanvas.render

import androidx.lifecycle.LifecycleObserver

interface LifecycleCallback : LifecycleObserver
