package com.lorvodex.blade.services.handedness

import com.lorvodex.blade.model.data.ModelFile

/**
 * Holds the mutable detection settings, including the model file and a process filter lambda
 * evaluated on demand.
 */
internal data class HandednessConfig(
    var modelFile: ModelFile,
    var processFilter: () -> Boolean,
    var inferenceTimeoutMs: Long,
    var sessionDebounceTimeMs: Long,
    var minTouchPoints: Int,
)
