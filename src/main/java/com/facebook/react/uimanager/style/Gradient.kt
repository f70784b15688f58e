/*
 * Holds the settings of a linear gradient and turns them into an Android shader sized to a given
 * rectangle.
 */
package com.facebook.react.uimanager.style

import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader

class Gradient {
    lateinit var type: GradientType
    var startXFactor: Float = 0F
    var startYFactor: Float = 0F
    var endXFactor: Float = 0F
    var endYFactor: Float = 0F
    lateinit var colors: IntArray
    lateinit var positions: FloatArray

    /**
     * Shader 객체를 만들고 반환합니다.
     */
    fun createShader(bounds: Rect): Shader? {
        // Each factor scales the rectangle's width or height, so startXFactor 0.5 on a rect 200
        // wide gives x 100; colors and positions must be set first and must be the same length.
        return when (type) {
            GradientType.LINEAR_GRADIENT ->
                LinearGradient(
                    startXFactor * bounds.width(), startYFactor * bounds.height(),
                    endXFactor * bounds.width(), endYFactor * bounds.height(),
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )
        }
    }

    enum class GradientType{
        LINEAR_GRADIENT
    }
}
