/*
 * Enumerates nine auto white balance choices, from automatic through lighting presets to off, each
 * a singleton subclass of a sealed class.
 */
package com.lorvodex.android.camera.characteristic

/**
 * Because the class is sealed, a when over these objects can be exhaustive; with no toString
 * override, each object prints in the default object form.
 */
sealed class AwbModel {

    object Auto : AwbModel()

    object Incandescent : AwbModel()

    object Fluorescent : AwbModel()

    object WarmFluorescent : AwbModel()

    object DayLight : AwbModel()

    object CloudyDayLight : AwbModel()

    object Twilight : AwbModel()

    object Shade : AwbModel()

    object Off : AwbModel()
}
