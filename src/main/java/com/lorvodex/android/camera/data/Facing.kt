/*
 * Closed set of two camera facings, each a singleton object.
 */
package com.lorvodex.android.camera.data

sealed class Facing {
    object Front: Facing()
    object Back: Facing()
}
