/*
 * Two-state closed set, On or Off, with no attached data.
 */
package com.lorvodex.android.camera.characteristic

sealed class OISModel {
    object On : OISModel()
    object Off : OISModel()
}
