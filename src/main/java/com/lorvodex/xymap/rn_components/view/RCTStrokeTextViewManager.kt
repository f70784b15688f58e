/*
 * Exposes the outlined text view to React Native under a JS name. Each prop setter logs the
 * incoming value and forwards it to the view, and nullable props are ignored when null. Colour
 * props arrive as ints through the Color custom type. Font size goes straight to setTextSize,
 * while stroke width is converted from dp to pixels first.
 */
package com.lorvodex.xymap.rn_components.view

import android.graphics.Typeface
import android.os.Build
import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPx

class RCTStrokeTextViewManager : SimpleViewManager<MultiLineStrokeTextView>() {
    companion object {
        /**
         * The JS side looks up the component by this name, not by the Kotlin class name.
         */
        private const val REACT_CLASS = "RCTEffectLabel"
        private const val TAG = "RCTStrokeTextViewManager"
    }

    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): MultiLineStrokeTextView {
        return MultiLineStrokeTextView(reactContext.baseContext)
    }

    @ReactProp(name = "text")
    fun setText(view: MultiLineStrokeTextView, text: String?) {
        XHSLog.debugAppLog(TAG, "setText:" + text)
        text?.let {
            view.text = it
        }
    }

    @ReactProp(customType = "Color", name = "color")
    fun setColor(view: MultiLineStrokeTextView, color: Int?) {
        XHSLog.debugAppLog(TAG, "setColor:" + color)
        color?.let {
            view.setTextColor(it)
        }
    }

    @ReactProp(name = "fontSize")
    fun setFontSize(view: MultiLineStrokeTextView, fontSize: Float) {
        XHSLog.debugAppLog(TAG, "setFontSize:" + fontSize)
        // This calls the view's setTextSize(Float) override, which TextView reads as sp and which
        // also updates the stroke paint's size.
        view.textSize = fontSize
    }

    @ReactProp(name = "fontWeight")
    fun setFontWeight(view: MultiLineStrokeTextView, fontWeight: String?) {
        XHSLog.debugAppLog(TAG, "setFontWeight:" + fontWeight)
        fontWeight?.let {
            // "normal" makes a non-bold variant of the current typeface, and "bold" applies the
            // bold style. Any other string is read as a numeric weight, such as "600", on API 28
            // and above, and ignored below that. A string that is not an integer makes toInt
            // throw.
            when (it) {
                "normal" -> view.setTypeface(Typeface.create(view.typeface, Typeface.NORMAL))
                "bold" -> view.setTypeface(view.typeface, Typeface.BOLD)
                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        view.typeface = Typeface.create(view.typeface ?: Typeface.DEFAULT, it.toInt(), false)
                    }
                }
            }
        }
    }

    @ReactProp(name = "textAlign")
    fun setTextAlign(view: MultiLineStrokeTextView, textAlign: String?) {
        XHSLog.debugAppLog(TAG, "setTextAlign:" + textAlign)
        textAlign?.let {
            // Only "right" and "center" are matched, so "left", "justify" and any other value fall
            // back to start alignment.
            when (it) {
                "right" -> view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                "center" -> view.textAlignment = View.TEXT_ALIGNMENT_CENTER
                else -> view.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
        }
    }

    @ReactProp(name = "numberOfLines")
    fun setNumberOfLines(view: MultiLineStrokeTextView, numberOfLines: Int) {
        XHSLog.debugAppLog(TAG, "setNumberOfLines:" + numberOfLines)
        // 0 means no limit, so maxLines becomes Int.MAX_VALUE; a value of 3, for example, caps the
        // text at three lines.
        view.maxLines = if (numberOfLines == 0) Int.MAX_VALUE else numberOfLines
    }

    @ReactProp(customType = "Color", name = "strokeColor")
    fun setStrokeColor(view: MultiLineStrokeTextView, color: Int?) {
        XHSLog.debugAppLog(TAG, "setStrokeColor:" + color)
        color?.let {
            view.setStrokeColor(it)
        }
    }

    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: MultiLineStrokeTextView, width: Float) {
        XHSLog.debugAppLog(TAG, "setStrokeWidth:" + width)
        // JS gives the width in dp, and the view's paint needs pixels.
        view.setStrokeWidth(width.dpToPx())
    }
}
