/*
 * Fills a Camera2 CaptureRequest.Builder with control settings. For each setting it checks the
 * wanted mode against the lists the camera characteristics report. If the mode is unsupported it
 * uses the first supported entry, and if the list is empty it leaves the key unset. applyDefaults
 * calls the single-setting methods in a fixed order, and applyFocusAndMetering separately points
 * AF and AE at given rectangles. Setting up stabilization also sends a telemetry event.
 */
package com.lorvodex.android.camera.camera2

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.camera.characteristic.AntiBandingMode
import com.lorvodex.android.camera.characteristic.AwbModel
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.EISModel
import com.lorvodex.android.camera.characteristic.Flash
import com.lorvodex.android.camera.characteristic.FocusMode
import com.lorvodex.android.camera.characteristic.NoiseReductionMode
import com.lorvodex.android.camera.characteristic.OISModel
import com.lorvodex.android.camera.characteristic.antiBandingModeToInt
import com.lorvodex.android.camera.characteristic.flashToInt
import com.lorvodex.android.camera.characteristic.focusModeToInt
import com.lorvodex.android.camera.config.CameraAbConfig

class Camera2RequestManager(
    private val characteristics: CameraCharacteristics,
    private val videoMode: Boolean
) {

    /**
     * Wanted modes that applyDefaults and applyFocusAndMetering read. Each is only a preference
     * and is replaced by the camera's first supported mode when unsupported. A null anti-banding
     * mode means Auto.
     */
    private var focusMode: FocusMode = FocusMode.ContinuousFocusVideo
    private var flashMode: Flash = Flash.Auto
    private var antiBandingMode: AntiBandingMode? = null


    fun applyStabilization(builder: CaptureRequest.Builder) {
        reportStabilizationMode(characteristics)
        // OIS takes priority: when OIS is supported the EIS key is not touched. When neither is
        // supported, the builder keeps its template value.
        if (characteristics.oisModes?.contains(OISModel.On) == true) {
            builder.set(
                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON
            )
        } else if (characteristics.eisModes?.contains(EISModel.On) == true) {
            // In video mode EIS is set OFF explicitly, even on capable cameras, unless
            // CameraAbConfig.supportFontCameraEIS() returns true.
            if (videoMode && !CameraAbConfig.supportFontCameraEIS()) {
                builder.set(
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF
                )
            } else {
                builder.set(
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                )
            }
        }
    }

    fun applyAwbMode(builder: CaptureRequest.Builder) {
        if (characteristics.awbModes?.contains(AwbModel.Auto) == true) {
            builder.set(
                CaptureRequest.CONTROL_AWB_MODE,
                CaptureRequest.CONTROL_AWB_MODE_AUTO
            )
        }
    }

    fun applyFlash(builder: CaptureRequest.Builder) {
        // Example: with flashMode Auto and a camera listing only [Off, Torch], Off is applied.
        // With an empty list nothing is set.
        if (characteristics.flashModes.contains(flashMode)) {
            applyFlashMode(builder, flashMode)
        } else if (characteristics.flashModes.isNotEmpty()) {
            applyFlashMode(builder, characteristics.flashModes.first())
        }
    }

    fun applyFocusMode(builder: CaptureRequest.Builder, mode: FocusMode) {
        if (characteristics.focusModes.contains(mode)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, mode.focusModeToInt())
        } else if (characteristics.focusModes.isNotEmpty()) {
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                characteristics.focusModes.first().focusModeToInt()
            )
        }
    }

    fun applyAntiBanding(builder: CaptureRequest.Builder) {
        // Null becomes Auto before the support check, so the first listed mode is used only when
        // Auto itself is absent.
        val desiredMode = antiBandingMode ?: AntiBandingMode.Auto
        if (characteristics.antiBandingModes.contains(desiredMode)) {
            builder.set(
                CaptureRequest.CONTROL_AE_ANTIBANDING_MODE,
                desiredMode.antiBandingModeToInt()
            )
        } else if (characteristics.antiBandingModes.isNotEmpty()) {
            builder.set(
                CaptureRequest.CONTROL_AE_ANTIBANDING_MODE,
                characteristics.antiBandingModes.first().antiBandingModeToInt()
            )
        }
    }

    fun applyNoiseReduction(builder: CaptureRequest.Builder) {
        if (characteristics.noiseReductionModes?.contains(NoiseReductionMode.Fast) == true) {
            builder.set(
                CaptureRequest.NOISE_REDUCTION_MODE,
                CaptureRequest.NOISE_REDUCTION_MODE_FAST
            )
        }
    }

    /**
     * CONTROL_MODE AUTO lets the per-algorithm AE, AF and AWB modes set here take effect. The AF
     * trigger is reset to IDLE so a reused builder carries no pending trigger.
     */
    fun applyDefaults(builder: CaptureRequest.Builder): CaptureRequest.Builder = builder.apply {
        set(CaptureRequest.CONTROL_AE_LOCK, false)
        applyFocusMode(this, focusMode)
        applyFlash(this)
        applyAntiBanding(this)
        set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
        set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        applyStabilization(this)
        applyNoiseReduction(this)
        applyAwbMode(this)
    }

    fun applyFocusAndMetering(
        builder: CaptureRequest.Builder,
        focus: MeteringRectangle,
        metering: MeteringRectangle
    ) = builder.apply {
        // With this flag on, the request uses single-shot Auto focus instead of the stored
        // focusMode. Either choice still goes through applyFocusMode's fallback.
        if (CameraAbConfig.useModifiedFocus()) {
            applyFocusMode(this, FocusMode.Auto)
        } else {
            applyFocusMode(this, focusMode)
        }
        set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
        // Regions are written only when the camera reports at least one AF or AE area, and only
        // one rectangle is passed.
        if (characteristics.maxFocusAreas > 0) {
            set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(focus))
        }
        if (characteristics.maxMeteringAreas > 0) {
            set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(metering))
        }
        set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }

    fun applyFlashMode(builder: CaptureRequest.Builder, flash: Flash) {
        // Camera2 honours FLASH_MODE only when CONTROL_AE_MODE is ON or OFF, so torch keeps AE ON
        // and puts the torch value in FLASH_MODE. Any other Flash value is written as the AE mode
        // through flashToInt, with FLASH_MODE off.
        if (flash == Flash.Torch) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            builder.set(CaptureRequest.FLASH_MODE, flash.flashToInt())
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, flash.flashToInt())
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        }
    }

    // Reports whether the camera supports optical and electronic stabilization.
    fun reportStabilizationMode(characteristics: CameraCharacteristics) {
        val isOISSupported = characteristics.oisModes?.contains(OISModel.On) == true
        val isEISSupported = characteristics.eisModes?.contains(EISModel.On) == true
        // Sent at sample rate 1.0 on every applyStabilization call, so each applyDefaults emits
        // one event.
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("capa_andr_camera_stabilization_mode")
                .sampleRate(1.0)
                .putBoolean("enableOIS", isOISSupported)
                .putBoolean("enableEIS", isEISSupported)
        )
    }

    companion object
}
