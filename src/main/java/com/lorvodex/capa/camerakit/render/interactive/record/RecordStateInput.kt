/*
 * Pairs a recording state with the index of the segment it refers to.
 */
package com.lorvodex.capa.camerakit.render.interactive.record

import com.lorvodex.capa.camerakit.media.RecordState

data class RecordStateInput(
    val recordState: RecordState,
    val recordIndex: Int
)
