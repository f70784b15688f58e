/*
 * Callback for touch events tagged with their source component.
 */
package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import android.view.MotionEvent

interface TouchEventListener {
    fun onTouchEvent(componentName: ComponentName, event: MotionEvent)
}
