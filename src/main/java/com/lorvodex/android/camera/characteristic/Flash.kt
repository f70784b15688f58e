/*
 * Five singleton flash options in a closed set.
 */
package com.lorvodex.android.camera.characteristic

sealed class Flash {
    object Auto : Flash()
    object AutoRedEye : Flash()
    object Off : Flash()
    object On : Flash()
    object Torch : Flash()

    /**
     * Prints the simple class name, so Torch prints "Torch".
     */
    override fun toString() = javaClass.simpleName
}
