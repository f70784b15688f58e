/*
 * Holds the colors for one view background: solid, gradient start/end and ripple colors for
 * normal, pressed and disabled states, each with a dark variant, plus one gradient orientation.
 * Each resolver walks a fixed chain of fields and returns the first one not equal to
 * colorFallback. Dark resolvers check only dark fields, then defer to the matching light resolver,
 * so a style with only light colors resolves the same in both modes. The ForMode methods only
 * choose between those two by the boolean, and the has...Gradient checks report whether both ends
 * of a pair are set.
 */
package com.lorvodex.ui.roudview.style

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/**
 * A color equal to [colorFallback] counts as unset; the resolvers then fall back
 * to related colors, to 0 or to [Color.GRAY].
 */
class BackgroundStyle(
    val colorFallback: Int = Int.MAX_VALUE,
    @ColorInt var colorNormal: Int = colorFallback,
    @ColorInt var colorNormalDark: Int = colorFallback,
    @ColorInt var colorPressed: Int = colorNormal,
    @ColorInt var colorPressedDark: Int = colorFallback,
    @ColorInt var colorDisable: Int = colorNormal,
    @ColorInt var colorDisableDark: Int = colorFallback,
    @ColorInt var colorNormalStart: Int = colorFallback,
    @ColorInt var colorNormalStartDark: Int = colorFallback,
    @ColorInt var colorNormalEnd: Int = colorFallback,
    @ColorInt var colorNormalEndDark: Int = colorFallback,
    @ColorInt var colorPressedStart: Int = colorFallback,
    @ColorInt var colorPressedStartDark: Int = colorFallback,
    @ColorInt var colorPressedEnd: Int = colorFallback,
    @ColorInt var colorPressedEndDark: Int = colorFallback,
    @ColorInt var colorDisableStart: Int = colorFallback,
    @ColorInt var colorDisableStartDark: Int = colorFallback,
    @ColorInt var colorDisableEnd: Int = colorFallback,
    @ColorInt var colorDisableEndDark: Int = colorFallback,
    var gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
    @ColorInt var colorRippleNormal: Int = colorFallback,
    @ColorInt var colorRippleNormalDark: Int = colorFallback,
    @ColorInt var colorRipplePressed: Int = colorFallback,
    @ColorInt var colorRipplePressedDark: Int = colorFallback
) {

    /**
     * Maps an int code to an orientation for callers holding a plain number; Kotlin callers can
     * also assign an Orientation to the property directly.
     */
    fun setGradientOrientation(gradientOrientation: Int) {
        val orientation = when (gradientOrientation) {

            // Code 0 and every code outside 0..7, negatives included, end in LEFT_RIGHT, so an
            // out-of-range value is never an error.
            0 -> GradientDrawable.Orientation.LEFT_RIGHT

            1 -> GradientDrawable.Orientation.RIGHT_LEFT

            2 -> GradientDrawable.Orientation.TOP_BOTTOM

            3 -> GradientDrawable.Orientation.BOTTOM_TOP

            4 -> GradientDrawable.Orientation.TR_BL

            5 -> GradientDrawable.Orientation.BL_TR

            6 -> GradientDrawable.Orientation.BR_TL

            7 -> GradientDrawable.Orientation.TL_BR

            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }

        // Replaces the previous orientation; no color field is touched, so the has...Gradient
        // checks are unaffected.
        this.gradientOrientation = orientation

    }

    /**
     * The first set start color in the order disable, pressed, normal wins, whatever state the
     * view is in. For example, with only colorNormalStart set this returns it, but once
     * colorDisableStart is also set it returns the disable start. With none set it gives
     * Color.GRAY, where resolveNormalStart gives 0.
     */
    fun resolveStart(): Int {
        return when {
            colorDisableStart != colorFallback -> colorDisableStart
            colorPressedStart != colorFallback -> colorPressedStart
            colorNormalStart != colorFallback -> colorNormalStart
            else -> Color.GRAY
        }
    }

    /**
     * Like every ForMode method here, this adds no logic of its own and only picks the dark or the
     * light resolver.
     */
    fun resolveStartForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveStartDark()
        } else {
            resolveStart()
        }
    }

    /**
     * Any set dark start outranks every light start. For example, if colorDisableStart is set but
     * only colorNormalStartDark of the dark starts is set, dark mode returns colorNormalStartDark.
     * Only with all three dark starts unset does the light chain of resolveStart apply.
     */
    fun resolveStartDark(): Int {
        return when {
            colorDisableStartDark != colorFallback -> colorDisableStartDark
            colorPressedStartDark != colorFallback -> colorPressedStartDark
            colorNormalStartDark != colorFallback -> colorNormalStartDark
            else -> resolveStart()
        }
    }

    /**
     * Mirrors resolveStart for end colors, with the same disable, pressed, normal order and the
     * same Color.GRAY result when no end is set.
     */
    fun resolveEnd(): Int {
        return when {
            colorDisableEnd != colorFallback -> colorDisableEnd
            colorPressedEnd != colorFallback -> colorPressedEnd
            colorNormalEnd != colorFallback -> colorNormalEnd
            else -> Color.GRAY
        }
    }

    fun resolveEndForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveEndDark()
        } else {
            resolveEnd()
        }
    }

    /**
     * Only the dark end colors are checked, in disable, pressed, normal order. When none is set,
     * resolveEnd decides.
     */
    fun resolveEndDark(): Int {
        return when {
            colorDisableEndDark != colorFallback -> colorDisableEndDark
            colorPressedEndDark != colorFallback -> colorPressedEndDark
            colorNormalEndDark != colorFallback -> colorNormalEndDark
            else -> resolveEnd()
        }
    }

    /**
     * The 0 result is a fully transparent ARGB color, so an unset normal color draws nothing,
     * unlike resolveDisable's gray.
     */
    fun resolveNormal(): Int = when {
        colorNormal != colorFallback -> colorNormal
        else -> 0
    }

    fun resolveNormalForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveNormalDark()
        } else {
            resolveNormal()
        }
    }

    /**
     * Falls back to the light normal color and then to 0, never to any pressed or disabled field.
     */
    fun resolveNormalDark(): Int = when {
        colorNormalDark != colorFallback -> colorNormalDark
        else -> resolveNormal()
    }

    /**
     * Reads only colorNormalStart; unlike resolveStart, a set pressed or disable start is ignored
     * here.
     */
    fun resolveNormalStart(): Int = when {
        colorNormalStart != colorFallback -> colorNormalStart
        else -> 0
    }

    /**
     * An unset dark start takes the light normal start, so a light-only gradient keeps its start
     * in dark mode.
     */
    fun resolveNormalStartDark(): Int {
        return when {
            colorNormalStartDark != colorFallback -> colorNormalStartDark
            else -> resolveNormalStart()
        }
    }

    fun resolveNormalStartForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveNormalStartDark()
        } else {
            resolveNormalStart()
        }
    }

    /**
     * End counterpart of resolveNormalStart, giving 0 when colorNormalEnd is unset.
     */
    fun resolveNormalEnd(): Int = when {
        colorNormalEnd != colorFallback -> colorNormalEnd
        else -> 0
    }

    /**
     * Falls back to resolveNormalEnd, and so to 0, when the dark end is unset.
     */
    fun resolveNormalEndDark(): Int = when {
        colorNormalEndDark != colorFallback -> colorNormalEndDark
        else -> resolveNormalEnd()
    }

    fun resolveNormalEndForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveNormalEndDark()
        } else {
            resolveNormalEnd()
        }
    }

    /**
     * Both ends are required; a style with only colorPressedStart set gives false here, even
     * though resolvePressedStart would still return that color.
     */
    fun hasPressedGradient(): Boolean {
        return (colorPressedStart != colorFallback && colorPressedEnd != colorFallback)
    }

    /**
     * Checks only the dark pair and never consults the light pair, so it can be false while
     * hasPressedGradient is true.
     */
    fun hasPressedGradientDark(): Boolean {
        return (colorPressedStartDark != colorFallback && colorPressedEndDark != colorFallback)
    }

    /**
     * Both normal ends must differ from colorFallback; one set end alone does not count as a
     * gradient.
     */
    fun hasNormalGradient(): Boolean {
        return colorNormalStart != colorFallback && colorNormalEnd != colorFallback
    }

    /**
     * Like the other dark checks, this does not fall back to the light pair.
     */
    fun hasNormalGradientDark(): Boolean {
        return colorNormalStartDark != colorFallback && colorNormalEndDark != colorFallback
    }

    fun hasNormalGradientForMode(isDark: Boolean): Boolean {
        return if (isDark) {
            hasNormalGradientDark()
        } else {
            hasNormalGradient()
        }
    }

    fun hasPressedGradientForMode(isDark: Boolean): Boolean {
        return if (isDark) {
            hasPressedGradientDark()
        } else {
            hasPressedGradient()
        }
    }

    /**
     * A pressed gradient end that is not set borrows the normal gradient's end. For example, with
     * colorPressedStart unset and colorNormalStart set, the normal start is returned; with both
     * unset the result is 0.
     */
    fun resolvePressedStart(): Int =
        when {
            colorPressedStart != colorFallback -> colorPressedStart
            colorNormalStart != colorFallback -> colorNormalStart
            else -> 0
        }

    /**
     * The order is dark pressed, dark normal, then the whole light chain, so a set light pressed
     * start loses to a set dark normal start.
     */
    fun resolvePressedStartDark(): Int {
        return when {
            colorPressedStartDark != colorFallback -> colorPressedStartDark
            colorNormalStartDark != colorFallback -> colorNormalStartDark
            else -> resolvePressedStart()
        }
    }

    fun resolvePressedStartForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolvePressedStartDark()
        } else {
            resolvePressedStart()
        }
    }

    /**
     * End counterpart of resolvePressedStart: pressed end, then normal end, then 0.
     */
    fun resolvePressedEnd(): Int =
        when {
            colorPressedEnd != colorFallback -> colorPressedEnd
            colorNormalEnd != colorFallback -> colorNormalEnd
            else -> 0
        }

    /**
     * Falls through the dark pressed end and the dark normal end before resolvePressedEnd's light
     * chain.
     */
    fun resolvePressedEndDark(): Int {
        return when {
            colorPressedEndDark != colorFallback -> colorPressedEndDark
            colorNormalEndDark != colorFallback -> colorNormalEndDark
            else -> resolvePressedEnd()
        }
    }

    fun resolvePressedEndForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolvePressedEndDark()
        } else {
            resolvePressedEnd()
        }
    }

    /**
     * There is no disable-only start or end resolver; a set disable start or end is returned first
     * by resolveStart or resolveEnd.
     */
    fun hasDisableGradient(): Boolean =
        colorDisableStart != colorFallback && colorDisableEnd != colorFallback

    /**
     * Checks only the dark disable pair, with no fallback to the light pair.
     */
    fun hasDisableGradientDark(): Boolean =
        colorDisableStartDark != colorFallback && colorDisableEndDark != colorFallback

    fun hasDisableGradientForMode(isDark: Boolean): Boolean {
        return if (isDark) {
            hasDisableGradientDark()
        } else {
            hasDisableGradient()
        }
    }

    /**
     * The constructor defaults colorPressed to colorNormal, so a style built with only colorNormal
     * already stops at the first branch. The second branch applies when colorPressed equals
     * colorFallback, for example after it is assigned that value later. With both unset the result
     * is 0.
     */
    fun resolvePressed(): Int =
        when {
            colorPressed != colorFallback -> colorPressed
            colorNormal != colorFallback -> colorNormal
            else -> 0
        }

    /**
     * Checks dark pressed, then dark normal, then the full light chain of resolvePressed.
     */
    fun resolvePressedDark(): Int =
        when {
            colorPressedDark != colorFallback -> colorPressedDark
            colorNormalDark != colorFallback -> colorNormalDark
            else -> resolvePressed()
        }

    fun resolvePressedForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolvePressedDark()
        } else {
            resolvePressed()
        }
    }

    /**
     * The constructor defaults colorDisable to colorNormal, so a disabled view normally looks like
     * the normal one unless colorDisable is given. Unlike resolvePressed, the last fallback is
     * Color.GRAY, not 0.
     */
    fun resolveDisable(): Int =
        when {
            colorDisable != colorFallback -> colorDisable
            colorPressed != colorFallback -> colorPressed
            colorNormal != colorFallback -> colorNormal
            else -> Color.GRAY
        }

    /**
     * Walks the dark disable, pressed and normal colors before the light chain in resolveDisable.
     */
    fun resolveDisableDark(): Int =
        when {
            colorDisableDark != colorFallback -> colorDisableDark
            colorPressedDark != colorFallback -> colorPressedDark
            colorNormalDark != colorFallback -> colorNormalDark
            else -> resolveDisable()
        }

    fun resolveDisableForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveDisableDark()
        } else {
            resolveDisable()
        }
    }

    /**
     * The order is explicit ripple color, pressed gradient start, then solid pressed color; the
     * normal fields are not read directly, though colorPressed starts out equal to colorNormal.
     * Color.GRAY is the result when all three are unset.
     */
    fun resolveRipplePressed(): Int =
        when {
            colorRipplePressed != colorFallback -> colorRipplePressed
            colorPressedStart != colorFallback -> colorPressedStart
            colorPressed != colorFallback -> colorPressed
            else -> Color.GRAY
        }

    /**
     * Any set dark field wins before the light ripple chain is consulted.
     */
    fun resolveRipplePressedDark(): Int =
        when {
            colorRipplePressedDark != colorFallback -> colorRipplePressedDark
            colorPressedStartDark != colorFallback -> colorPressedStartDark
            colorPressedDark != colorFallback -> colorPressedDark
            else -> resolveRipplePressed()
        }

    fun resolveRipplePressedForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveRipplePressedDark()
        } else {
            resolveRipplePressed()
        }
    }

    /**
     * Prefers the explicit ripple color, then the normal gradient start, then the solid normal
     * color, and is Color.GRAY otherwise.
     */
    fun resolveRippleNormal(): Int =
        when {
            colorRippleNormal != colorFallback -> colorRippleNormal
            colorNormalStart != colorFallback -> colorNormalStart
            colorNormal != colorFallback -> colorNormal
            else -> Color.GRAY
        }

    /**
     * Same order over the dark fields, then the light result of resolveRippleNormal.
     */
    fun resolveRippleNormalDark(): Int =
        when {
            colorRippleNormalDark != colorFallback -> colorRippleNormalDark
            colorNormalStartDark != colorFallback -> colorNormalStartDark
            colorNormalDark != colorFallback -> colorNormalDark
            else -> resolveRippleNormal()
        }

    fun resolveRippleNormalForMode(isDark: Boolean): Int {
        return if (isDark) {
            resolveRippleNormalDark()
        } else {
            resolveRippleNormal()
        }
    }

    /**
     * Every constructor property is compared, colorFallback included, so two styles with the same
     * colors but different fallback markers are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundStyle) return false

        // Because colorFallback marks unset fields, styles using different markers would read
        // their other fields by different rules, which is why it is compared too.
        if (colorFallback != other.colorFallback) return false
        if (colorNormal != other.colorNormal) return false
        if (colorNormalDark != other.colorNormalDark) return false
        if (colorPressed != other.colorPressed) return false
        if (colorPressedDark != other.colorPressedDark) return false
        if (colorDisable != other.colorDisable) return false
        if (colorDisableDark != other.colorDisableDark) return false
        if (colorNormalStart != other.colorNormalStart) return false
        if (colorNormalStartDark != other.colorNormalStartDark) return false
        if (colorNormalEnd != other.colorNormalEnd) return false
        if (colorNormalEndDark != other.colorNormalEndDark) return false
        if (colorPressedStart != other.colorPressedStart) return false
        if (colorPressedStartDark != other.colorPressedStartDark) return false
        if (colorPressedEnd != other.colorPressedEnd) return false
        if (colorPressedEndDark != other.colorPressedEndDark) return false
        if (colorDisableStart != other.colorDisableStart) return false
        if (colorDisableStartDark != other.colorDisableStartDark) return false
        if (colorDisableEnd != other.colorDisableEnd) return false
        if (colorDisableEndDark != other.colorDisableEndDark) return false
        if (gradientOrientation != other.gradientOrientation) return false
        if (colorRippleNormal != other.colorRippleNormal) return false
        if (colorRippleNormalDark != other.colorRippleNormalDark) return false
        if (colorRipplePressed != other.colorRipplePressed) return false
        return colorRipplePressedDark == other.colorRipplePressedDark
    }

    /**
     * Mixes the same properties in the same order as equals, so equal styles hash equally. The
     * repeated multiply by 31 may overflow Int and wrap around without error. All colors are var,
     * so a style changed after being stored in a hash-based set or map may no longer be found
     * there.
     */
    override fun hashCode(): Int {
        var result = colorFallback
        result = 31 * result + colorNormal
        result = 31 * result + colorNormalDark
        result = 31 * result + colorPressed
        result = 31 * result + colorPressedDark
        result = 31 * result + colorDisable
        result = 31 * result + colorDisableDark
        result = 31 * result + colorNormalStart
        result = 31 * result + colorNormalStartDark
        result = 31 * result + colorNormalEnd
        result = 31 * result + colorNormalEndDark
        result = 31 * result + colorPressedStart
        result = 31 * result + colorPressedStartDark
        result = 31 * result + colorPressedEnd
        result = 31 * result + colorPressedEndDark
        result = 31 * result + colorDisableStart
        result = 31 * result + colorDisableStartDark
        result = 31 * result + colorDisableEnd
        result = 31 * result + colorDisableEndDark
        // An enum's hashCode is identity-based on the JVM and can differ between runs, so this
        // hash is not stable across processes.
        result = 31 * result + gradientOrientation.hashCode()
        result = 31 * result + colorRippleNormal
        result = 31 * result + colorRippleNormalDark
        result = 31 * result + colorRipplePressed
        result = 31 * result + colorRipplePressedDark
        return result
    }

    /**
     * Colors are printed as raw ints, so an unset field shows the colorFallback number, by default
     * Int.MAX_VALUE, 2147483647.
     */
    override fun toString(): String {
        return "BackgroundStyle(colorFallback=$colorFallback, colorNormal=$colorNormal, " +
            "colorNormalDark=$colorNormalDark, colorPressed=$colorPressed, colorPressedDark=$colorPressedDark, " +
            "colorDisable=$colorDisable, colorDisableDark=$colorDisableDark, colorNormalStart=$colorNormalStart, " +
            "colorNormalStartDark=$colorNormalStartDark, colorNormalEnd=$colorNormalEnd, " +
            "colorNormalEndDark=$colorNormalEndDark, colorPressedStart=$colorPressedStart, " +
            "colorPressedStartDark=$colorPressedStartDark, colorPressedEnd=$colorPressedEnd, " +
            "colorPressedEndDark=$colorPressedEndDark, colorDisableStart=$colorDisableStart, " +
            "colorDisableStartDark=$colorDisableStartDark, colorDisableEnd=$colorDisableEnd, " +
            "colorDisableEndDark=$colorDisableEndDark, gradientOrientation=$gradientOrientation, " +
            "colorRippleNormal=$colorRippleNormal, colorRippleNormalDark=$colorRippleNormalDark, " +
            "colorRipplePressed=$colorRipplePressed, colorRipplePressedDark=$colorRipplePressedDark)"
    }
}
