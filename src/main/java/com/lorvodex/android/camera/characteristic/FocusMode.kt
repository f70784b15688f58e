/*
 * Seven singleton focus-mode options in a closed set.
 */
package com.lorvodex.android.camera.characteristic

sealed class FocusMode {
    object Auto : FocusMode()
    object ContinuousFocusPicture : FocusMode()
    object ContinuousFocusVideo : FocusMode()
    object Edof : FocusMode()
    object Fixed : FocusMode()
    object Infinity : FocusMode()
    object Macro : FocusMode()

    /**
     * simpleName gives the object's own name, so Macro prints "Macro".
     */
    override fun toString() = javaClass.simpleName
}
