/*
 * Three singleton options, On, PreviewStabilization and Off, forming a closed set with no data.
 */
package com.lorvodex.android.camera.characteristic

sealed class EISModel {
    object On : EISModel()
    object PreviewStabilization : EISModel()
    object Off : EISModel()
}
