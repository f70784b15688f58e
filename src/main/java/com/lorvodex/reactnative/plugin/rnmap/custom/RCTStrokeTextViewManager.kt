/*
 * Exposes MultiLineStrokeTextView to React Native as RCTEffectLabel and maps each text prop onto
 * the view. Color props arrive as ints through React Native's Color custom type. Null values for
 * color, weight, text and alignment leave the view unchanged. fontSize is passed to the view as
 * is, while strokeWidth is converted from dp to pixels before it is applied.
 */
package com.lorvodex.reactnative.plugin.rnmap.custom

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.redmap.basepoimap.marker.views.customview.MultiLineStrokeTextView
import com.lorvodex.xhs.log.XHSLog

class RCTStrokeTextViewManager : SimpleViewManager<MultiLineStrokeTextView>() {

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): MultiLineStrokeTextView {
        return MultiLineStrokeTextView(context.getBaseContext())
    }

    @ReactProp(customType = "Color", name = "color")
    fun setColor(view: MultiLineStrokeTextView, color: Int?) {
        XHSLog.i(TAG, "setColor:" + color)
        if (color != null) view.setTextColor(color)
    }

    @ReactProp(name = "fontSize")
    fun setFontSize(view: MultiLineStrokeTextView, fontSize: Float) {
        XHSLog.i(TAG, "setFontSize:" + fontSize)
        // Kotlin's textSize setter calls TextView.setTextSize(float), which reads the value as sp,
        // so a fontSize of 14 shows as 14sp.
        view.textSize = fontSize
    }

    @ReactProp(name = "fontWeight")
    fun setFontWeight(view: MultiLineStrokeTextView, fontWeight: String?) {
        XHSLog.i(TAG, "setFontWeight:" + fontWeight)
        if (fontWeight != null) {
            // "normal" rebuilds the current typeface with the NORMAL style, which clears bold, and
            // "bold" applies the BOLD style. Any other value is read as a numeric weight, but only
            // on API 28 and above; on older versions it is ignored.
            if ("normal" == fontWeight) {
                view.setTypeface(Typeface.create(view.typeface, Typeface.NORMAL))
            } else if ("bold" == fontWeight) {
                view.setTypeface(view.typeface, Typeface.BOLD)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // For example, "600" gives weight 600 with italic off. A non-numeric string such
                // as "medium" makes Integer.parseInt throw NumberFormatException, and
                // Typeface.create throws for weights outside 1 to 1000.
                val originTypeface = view.typeface
                if (originTypeface != null) {
                    view.setTypeface(
                        Typeface.create(
                            originTypeface,
                            Integer.parseInt(fontWeight),
                            false
                        )
                    )
                } else {
                    view.setTypeface(
                        Typeface.create(
                            originTypeface,
                            Integer.parseInt(fontWeight),
                            false
                        )
                    )
                }
            }
        }
    }

    @ReactProp(name = "numberOfLines")
    fun setNumberOfLines(view: MultiLineStrokeTextView, line: Int) {
        XHSLog.i(TAG, "setNumberOfLines:" + line)
        // 0 means no line limit and becomes Int.MAX_VALUE; 2 allows at most two lines.
        view.maxLines = if (line == 0) Int.MAX_VALUE else line
    }

    @ReactProp(customType = "Color", name = "strokeColor")
    fun setStrokeColor(view: MultiLineStrokeTextView, strokeColor: Int?) {
        XHSLog.i(TAG, "setStrokeColor:" + strokeColor)
        if (strokeColor != null) {
            view.setStrokeColor(strokeColor)
        }
    }

    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: MultiLineStrokeTextView, strokeWidth: Float) {
        XHSLog.i(TAG, "setStrokeWidth:" + strokeWidth)
        // The incoming value is in dp and is scaled with the system display metrics; on a screen
        // with density 3.0, a width of 2 becomes 6 px.
        val strokeWidthValue: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                Resources.getSystem().getDisplayMetrics()
            )
        view.setStrokeWidth(strokeWidthValue)
    }

    @ReactProp(name = "text")
    fun setText(view: MultiLineStrokeTextView, text: String?) {
        XHSLog.i(TAG, "setText:" + text)
        if (text != null) view.setText(text)
    }

    @ReactProp(name = "textAlign")
    fun setTextAlign(view: MultiLineStrokeTextView, align: String?) {
        XHSLog.i(TAG, "setTextAlign:" + align)
        if (align != null) {
            // Only "right" (TEXT_END) and "center" are recognised; "left", "justify" and any other
            // string fall back to TEXT_START.
            if (align == "right") {
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
            } else if (align == "center") {
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            } else {
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
            }
        }
    }

    companion object {
        private const val TAG = "RCTStrokeTextViewManager"
        private const val REACT_CLASS =
            "RCTEffectLabel"
    }
}
