/*
 * Pairs a decibel volume with an optional array of FFT magnitudes in decibels.
 */
package com.lorvodex.library.videoedit.asr

data class AudioInfo(
    val volumeDb: Float,
    val fftMagnitudeDb: FloatArray?
)
