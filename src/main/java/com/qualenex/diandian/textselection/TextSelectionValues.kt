/*
 * Shared constants for the text-selection UI: an animation duration and interpolator, plus sizes
 * given in dp and converted to pixels once, when this file's top-level values are first
 * initialised. The conversion uses Resources.getSystem().displayMetrics, which is the system
 * density rather than a per-context density, and the values are not recomputed after a
 * configuration change. Values that end in toInt() are truncated, not rounded; the others stay
 * Float. The halves, the magnifier total and the radii array are derived from the converted
 * pixels.
 */
package com.qualenex.diandian.textselection

import android.content.res.Resources
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator

// Animation
internal val animationDuration: Long = 200L

/**
 * One instance is shared by every user of this value; AccelerateDecelerateInterpolator keeps no
 * state, so sharing it does not couple animations.
 */
internal val animationInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
/**
 * toInt() truncates: 12dp at density 2.75 gives 33, while at density 2.625 it gives 31.5, which
 * becomes 31.
 */
internal val smallPaddingPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    12f,
    Resources.getSystem().displayMetrics
).toInt()




internal val tinyPaddingPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    8f,
    Resources.getSystem().displayMetrics
).toInt()

internal val hairlineWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    1f,
    Resources.getSystem().displayMetrics
)

internal val handleStrokeWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    6f,
    Resources.getSystem().displayMetrics
)

internal val handleRadius = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    4f,
    Resources.getSystem().displayMetrics
)
internal val handleAreaWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    80f,
    Resources.getSystem().displayMetrics
)

internal val handleAreaHeight = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    55f,
    Resources.getSystem().displayMetrics
)
/**
 * These halves stay Float; at density 3, 80dp is 240px with half 120, and 55dp is 165px with half
 * 82.5.
 */
internal val halfHandleAreaWidth = handleAreaWidth / 2
internal val halfHandleAreaHeight = handleAreaHeight / 2




internal val magnifierWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    96f,
    Resources.getSystem().displayMetrics
)

internal val magnifierHeight = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    66f,
    Resources.getSystem().displayMetrics
)
internal val halfMagnifierWidth = magnifierWidth / 2


internal val selectionStrokeWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    4f,
    Resources.getSystem().displayMetrics
)

/**
 * The 24dp extra plus the 66dp magnifier height gives 90dp in all, which is 180px at density 2.
 */
internal val magnifierTotalHeight = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    24f,
    Resources.getSystem().displayMetrics
) + magnifierHeight
internal val cornerRadius = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    34f,
    Resources.getSystem().displayMetrics
)
/**
 * Eight equal entries, one x and one y radius for each of four corners, which is the form
 * Android's rounded-rectangle APIs take; at density 3 each entry is 102.
 */
internal val cornerRadii = FloatArray(8) { cornerRadius }

internal val outlineWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    2f,
    Resources.getSystem().displayMetrics
)
/**
 * Converts the same 12dp as smallPaddingPx, under a separate name.
 */
internal val mediumPaddingPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    12f,
    Resources.getSystem().displayMetrics
).toInt()
internal val menuItemSpacing = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    14f,
    Resources.getSystem().displayMetrics
)
private val arrowHeight = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    5f,
    Resources.getSystem().displayMetrics
)

internal val menuHeight = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    81f,
    Resources.getSystem().displayMetrics
).toInt()

internal val menuArrowWidth = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    12f,
    Resources.getSystem().displayMetrics
)

private val menuPaddingPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    4f,
    Resources.getSystem().displayMetrics
).toInt()

private val lineWidthPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    2f,
    Resources.getSystem().displayMetrics
).toInt()
private val menuMarginPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    8f,
    Resources.getSystem().displayMetrics
).toInt()

private val touchHitSlopPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    50f,
    Resources.getSystem().displayMetrics
).toInt()
private val maxMenuWidthPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    60f,
    Resources.getSystem().displayMetrics
).toInt()

internal val dividerHeightPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    3f,
    Resources.getSystem().displayMetrics
).toInt()

internal val whitespaceChars = arrayOf('\n', '\t')
