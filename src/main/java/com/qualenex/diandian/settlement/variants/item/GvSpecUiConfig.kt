/*
 * Holds the dimensions and flags used to lay out spec option rows, with each default converted
 * from dp to pixels through the system display metrics when an instance is built. It also owns a
 * 14dp text paint for measuring spec labels and a map of fold states keyed by spec display name.
 * getAvailableWidth derives the usable row width from the screen width and the four line offsets.
 * isSpecExpanded and toggleSpecExpanded share that map, so a toggle changes what later queries
 * return.
 */
package com.qualenex.diandian.settlement.variants.item

import android.content.Context
import android.content.res.Resources
import android.text.TextPaint
import android.util.TypedValue

import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil

/**
 * Because this is a data class, equals, hashCode and copy use only constructor properties; a copy
 * starts with an empty fold-state map and its own text paint.
 */
data class GvSpecUiConfig(
    val lineMarginStart: Int = 0,
    val lineMarginEnd: Int = 0,
    val lineIndentStart: Int = 0,
    val lineIndentEnd: Int = 0,
    val textMinHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        36f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val textMaxWidth: Int = UIUtil.getScreenWidth(XYUtilsCenter.d()),
    val textRootMarginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val textPaddingVertical: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val imgWidth: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val imgHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val imgRoundCorner: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        4f,
        Resources.getSystem().displayMetrics
    ),
    val imgRootMarginTop :Int= TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val imgMargin :Int= TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        4f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val enableImgSpecName: Boolean = true,
    val enableImgMarginChangeBySelect: Boolean = false,
    val isMicroCheckout: Boolean = false,
    val tagMarginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        4f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    val tagMarginEnd: Int = 0,
    val enableSpecFoldBar: Boolean = true
    ) {

    // Fixed at 3 and not settable through the constructor.
    val foldBarMaxLines = 3
    // Always 6dp in pixels, for example 18px at density 3; like foldBarMaxLines, it cannot be
    // overridden per instance.
    val specGap = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        6f,
        Resources.getSystem().displayMetrics
    ).toInt()

    // Keyed by displayName, so two specs with the same display name share one expanded state.
    private val specFoldStates = mutableMapOf<String, Boolean>()
    /**
     * SKU 规格文本
     */
    val textPaint = TextPaint().apply {
        // The paint's textSize is in pixels, so 14dp becomes 42px at density 3.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            Resources.getSystem().displayMetrics
        );
    }
    // Can go negative when the four offsets exceed the screen width. Example: 1080 - 16 - 16 - 8 - 8 =
    // 1032.
    fun getAvailableWidth(context: Context): Int {
        return UIUtil.getScreenWidth(context) - lineMarginStart - lineMarginEnd - lineIndentStart - lineIndentEnd
    }
    // getOrPut stores false for an unseen name, so even a plain query adds an entry to the map.
    fun isSpecExpanded(spec: SpecOption): Boolean {
        return specFoldStates.getOrPut(spec.displayName) { false }
    }

    // An unseen spec counts as collapsed, so the first toggle stores and returns true and the
    // second returns false.
    fun toggleSpecExpanded(spec: SpecOption): Boolean {
        val current = specFoldStates.getOrPut(spec.displayName) { false }
        val new = !current
        specFoldStates[spec.displayName] = new
        return new
    }

}
