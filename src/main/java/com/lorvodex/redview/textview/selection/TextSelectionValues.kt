/*
 * Shared pixel sizes, a tap timeout and an easing curve for the text selection code, each computed
 * once from a dp value. They are all top-level vals, so they are evaluated when this file's facade
 * class first loads. They use the system display metrics rather than any view's context, so a
 * later density change is not picked up. Some stay Float for drawing math; others go through
 * toInt, which drops the fraction instead of rounding.
 */
package com.lorvodex.redview.textview.selection

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewConfiguration
import android.view.animation.PathInterpolator

/**
 * System tap timeout in milliseconds, widened to Long.
 */
internal val tapTimeout: Long = ViewConfiguration.getTapTimeout().toLong()
/**
 * toInt truncates: at density 2.625, 12 dp is 31.5 px and becomes 31.
 */
internal val offset12Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
).toFloat().toInt()
internal val offset8Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
).toFloat().toInt()

internal val size1Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
)

internal val size6Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
)

internal val size4Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
)

// 80x55 dp box
internal val boxWidth = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 80f, Resources.getSystem().displayMetrics
)

internal val boxHeight = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 55f, Resources.getSystem().displayMetrics
)

/**
 * Derived once from boxWidth; at density 3, 80 dp is 240 px, so this is 120.
 */
internal val halfBoxWidth = boxWidth / 2f

internal val halfBoxHeight = boxHeight / 2f

// 96x66 dp box
internal val largeBoxWidth = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 96f, Resources.getSystem().displayMetrics
)

internal val largeBoxHeight = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 66f, Resources.getSystem().displayMetrics
)

internal val halfLargeBoxWidth = largeBoxWidth / 2f

internal val largeBoxPadding = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
)

/**
 * Large box height plus 24 dp, which is 90 dp in all; at density 2 that is 180 px.
 */
internal val largeBoxOuterHeight = largeBoxHeight + TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
)

/**
 * This 34 dp radius is copied into every entry of cornerRadii below.
 */
internal val cornerRadius = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics
)

// The same radius for all eight entries
internal val cornerRadii = FloatArray(8) { cornerRadius }

internal val space2Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
)

internal val space12Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
).toInt()

internal val space14Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
)

internal val space5Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
)

internal val space81Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 81f, Resources.getSystem().displayMetrics
).toInt()

internal val margin4Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
)

/**
 * The same 4 dp as margin4Dp but as a truncated Int, so the two can differ by a fraction of a
 * pixel.
 */
internal val margin4DpInt = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
).toInt()

internal val margin2DpInt = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
).toInt()

internal val margin8DpInt = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
).toInt()

internal val edgeSize50Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics
).toInt()
internal val edgeSize60Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics
).toInt()

internal val padding3Dp = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
).toInt()

// cubic-bezier(0.25, 0.1, 0.25, 1.0) easing
internal val easeInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
/**
 * Unlike the other values here this is public; it holds the newline and tab characters.
 */
val separatorChars: Array<Char> = arrayOf('\n', '\t')
