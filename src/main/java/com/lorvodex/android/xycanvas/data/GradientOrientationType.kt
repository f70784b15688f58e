/*
 * Lists eight gradient directions, each holding a string equal to its own constant name.
 * Companion.from turns such a string back into its constant and falls back to BOTTOM_TOP for
 * anything it does not recognise.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

private const val DIRECTION_RIGHT_LEFT = "RIGHT_LEFT"
/**
 * Despite its name this constant holds "LEFT_RIGHT" and backs the LEFT_RIGHT entry.
 */
private const val DIRECTION_RIGHT = "LEFT_RIGHT"

private const val DIRECTION_TOP_BOTTOM = "TOP_BOTTOM"
private const val DIRECTION_BOTTOM_TOP = "BOTTOM_TOP"

private const val DIRECTION_BL_TR = "BL_TR"
private const val DIRECTION_BR_TL = "BR_TL"

private const val DIRECTION_TL_BR = "TL_BR"
private const val DIRECTION_TR_BL = "TR_BL"

/**
 * Gradient direction, given as a string.
 * @param orientation You must use one of
 * [DIRECTION_RIGHT], [DIRECTION_RIGHT_LEFT], [DIRECTION_TOP_BOTTOM], [DIRECTION_BOTTOM_TOP],
 * [DIRECTION_BL_TR], [DIRECTION_BR_TL], [DIRECTION_TL_BR], [DIRECTION_TR_BL]
 * by default, the direction is from BOTTOM to TOP
 */
enum class GradientOrientationType(val orientation: String) {
    BOTTOM_TOP(DIRECTION_BOTTOM_TOP),
    BL_TR(DIRECTION_BL_TR),
    LEFT_RIGHT(DIRECTION_RIGHT),
    TL_BR(DIRECTION_TL_BR),
    TOP_BOTTOM(DIRECTION_TOP_BOTTOM),
    TR_BL(DIRECTION_TR_BL),
    RIGHT_LEFT(DIRECTION_RIGHT_LEFT),
    BR_TL(DIRECTION_BR_TL);

    companion object {
        internal fun from(orientation: String): GradientOrientationType {
            // When the proxy reports the call as supported, its result is returned and the mapping
            // below is skipped.
            val patch = PatchProxy.proxy1Para(orientation, this,
                    GradientOrientationType.Companion::class.java,
                    59224)
            if (patch.isSupported) {
                return patch.result as GradientOrientationType
            }
            // Matching is exact and case-sensitive, so a value like "left_right" or " TOP_BOTTOM"
            // falls through to BOTTOM_TOP, which is also the documented default.
            return when (orientation) {
                DIRECTION_RIGHT -> GradientOrientationType.LEFT_RIGHT

                DIRECTION_RIGHT_LEFT -> GradientOrientationType.RIGHT_LEFT

                DIRECTION_TOP_BOTTOM -> GradientOrientationType.TOP_BOTTOM

                DIRECTION_BOTTOM_TOP -> GradientOrientationType.BOTTOM_TOP

                DIRECTION_BL_TR -> GradientOrientationType.BL_TR

                DIRECTION_BR_TL -> GradientOrientationType.BR_TL

                DIRECTION_TL_BR -> GradientOrientationType.TL_BR

                DIRECTION_TR_BL -> GradientOrientationType.TR_BL
                else -> BOTTOM_TOP
            }

        }
    }
}
