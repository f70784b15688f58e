/*
 * Converts the focus, flash and anti-banding enums into the string or integer codes that other
 * camera code consumes. Each converter is an extension function built on a when, so the exhaustive
 * ones stop compiling until a new enum constant is mapped.
 */
package com.lorvodex.android.camera.characteristic

fun FocusMode.focusModeToString(): String = when (this) {
    FocusMode.Auto -> "auto"
    FocusMode.ContinuousFocusPicture -> "continuous-picture"
    FocusMode.ContinuousFocusVideo -> "continuous-video"
    FocusMode.Edof -> "edof"
    FocusMode.Fixed -> "fixed"
    FocusMode.Infinity -> "infinity"
    FocusMode.Macro -> "macro"
}

fun Flash.flashToString(): String = when (this) {
    Flash.On -> "on"
    Flash.Off -> "off"
    Flash.Auto -> "auto"
    Flash.Torch -> "torch"
    Flash.AutoRedEye -> "red-eye"
}

/**
 * Each mode gets a distinct code from 0 to 3.
 */
fun AntiBandingMode.antiBandingModeToInt(): Int = when (this) {
    AntiBandingMode.None -> 0
    AntiBandingMode.HZ50 -> 1
    AntiBandingMode.HZ60 -> 2
    AntiBandingMode.Auto -> 3
}

/**
 * Fixed and Infinity both reach else and return 0, so 0 cannot be mapped back to one mode.
 */
fun FocusMode.focusModeToInt(): Int = when (this) {
    FocusMode.Auto -> 1
    FocusMode.Macro -> 2
    FocusMode.ContinuousFocusVideo -> 3
    FocusMode.ContinuousFocusPicture -> 4
    FocusMode.Edof -> 5
    else -> 0
}

fun Flash.flashToInt(): Int = when (this) {
    Flash.On -> 3
    Flash.Off -> 1
    Flash.Auto -> 2
    Flash.Torch -> 2
    Flash.AutoRedEye -> 4
}
