package com.lorvodex.android.camera.characteristic

/**
 * What one camera can do, read once from the platform (Camera.Parameters for the legacy camera,
 * android.hardware.camera2.CameraCharacteristics for camera2) and used by the routines and request managers.
 */
data class CameraCharacteristics(
    val zoom: Zoom,
    val flashModes: Set<Flash>,
    val focusModes: Set<FocusMode>,
    val canSmoothZoom: Boolean,
    val maxFocusAreas: Int,
    val maxMeteringAreas: Int,
    val exposureCompensationRange: IntRange,
    val previewFpsRanges: Set<FpsRange>,
    val antiBandingModes: Set<AntiBandingMode>,
    val pictureResolutions: Set<Resolution>,
    val previewResolutions: Set<Resolution>,
    val edgeModes: Set<EdgeMode> = emptySet(),
    val noiseReductionModes: Set<NoiseReductionMode> = emptySet(),
    val awbModes: Set<AwbModel> = emptySet(),
    val oisModes: Set<OISModel> = emptySet(),
    val eisModes: Set<EISModel> = emptySet(),
)
