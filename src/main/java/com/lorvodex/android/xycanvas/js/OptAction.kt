package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component

/**
 * Applies a single layout value to a component's Yoga node and requests a new layout.
 */
abstract class OptAction<T>(val layoutName: String) {
    open fun submit(component: Component<*>, any: Any) {
        val value = adapt(any)
        // When adapt returns null the value is dropped entirely, with no onSubmit and no
        // requestLayout.
        value?.let {
            onSubmit(component, it)
            if (component.yogaNode?.isMeasureDefined() == true) {
                component.yogaNode?.dirty()
            }
            // This runs even when the component has no Yoga node.
            component.androidView.requestLayout()
        }
    }

    abstract fun onSubmit(component: Component<*>, value: T)
    abstract fun adapt(any: Any): T?
}
