/*
 * Renders a text node with an AppCompatTextView and applies text colour, line height, custom
 * line-height spans, selectability, and strike-through or underline decoration. Attributes arrive
 * by four routes: a typed TextAttributes object, a raw key map, a change bitmap in
 * updateDiffAttribute, and single key-value pairs. Every colour path picks the dark colour only
 * when dark mode is on and that colour is non-empty. The typed and diff paths convert dp line
 * heights to pixels with the system display metrics. customLineHeight wraps the view's current
 * text, so it runs after the line height has been set.
 */
package com.lorvodex.android.xycanvas.render

import android.content.res.Resources
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.TextAttributes
import com.lorvodex.android.xycanvas.data.TextDecoration
import com.lorvodex.android.xycanvas.data.getTextDecoration
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed

open class TextComponent(
        context: CanvasContext,
        node: CanvasNode?
) : XYBaseText<AppCompatTextView>(context, node) {

    /**
     * Last colours seen in a raw attribute map; kept so that an update carrying only one of the
     * two keys still chooses using the remembered other one.
     */
    var textColor = ""
    var textColorDark = ""

    override fun createViewInstance(): AppCompatTextView {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, TextComponent::class.java, 80539)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as AppCompatTextView
        }

        return AppCompatTextView(context.context)
    }

    override fun type(): String {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, TextComponent::class.java, 80540)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }

        return "text"

    }

    @TryCatchReviewed
    override fun updateAttribute(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, TextComponent::class.java, 80542)) return
        super.updateAttribute(attributes)
        // Nothing below runs when the typed result is not a TextAttributes.
        val attrs = attributes.typed<TextAttributes>()
        if (attrs is TextAttributes) {
            val targetColor = if (isDarkMode() && attrs.textColorDark.isNotEmpty()) attrs.textColorDark else attrs.textColor
            // If toColorOrNull returns null, the current text colour is kept.
            targetColor.toColorOrNull()?.run {
                androidView.setTextColor(this)
            }
            // A lineHeight of 0 or less keeps the view's line height; otherwise dp become pixels,
            // e.g. 20 dp at density 2.0 gives 40 px, truncated by toInt.
            if (attrs.lineHeight > 0) {
                val size = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        attrs.lineHeight.toFloat(),
                        Resources.getSystem().displayMetrics
                ).toInt()
                androidView.lineHeight = size
            }

            // Runs after the line height is set because the span is sized from the view's current
            // lineHeight.
            if (attrs.customLimeHeight) {
                customLineHeight(androidView)
            }
            // This only enables selection; a false value leaves the current selectable state
            // unchanged.
            if (attrs.textCopyEnable) {
                androidView.setTextIsSelectable(true)
            }
            processTextDecoration(attrs)
        }
    }

    /**
     * Replaces the text with a copy carrying one CustomLineHeightSpan over its full length, sized
     * from the view's current lineHeight; null or empty text is left alone.
     */
    private fun customLineHeight(textView: AppCompatTextView) {
        if (PatchProxy.proxyVoid1Para(textView, this, TextComponent::class.java, 80559)) return
        val text = textView.text
        if (text == null || text.isEmpty()) return
        val stringBuilder = SpannableStringBuilder(text)
        val span = CustomLineHeightSpan(textView.lineHeight.toFloat())
        stringBuilder.setSpan(span, 0, stringBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = stringBuilder
    }

    private fun processTextDecoration(attrs: TextAttributes) {
        if (PatchProxy.proxyVoid1Para(attrs, this, TextComponent::class.java, 80558)) return
        // Both branches overwrite the paint flags wholesale, so choosing one decoration clears the
        // other and any other flag; any other decoration value leaves the flags untouched.
        when (attrs.getTextDecoration()) {
            TextDecoration.DELETE_LINE -> {
                androidView.paint.also {
                    it.isAntiAlias = true
                    it.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }
            TextDecoration.UNDER_LINE -> {
                androidView.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
            else -> {
            }
        }
    }

    /**
     * On the raw-map path, colours are merged into the stored fields first. Then line_height is
     * parsed to pixels through safeParseToPx, and the custom span is applied last if
     * custom_line_height_on is true.
     */
    override fun updateAttribute(attributeMap: Map<String, Any>) {
        if (PatchProxy.proxyVoid1Para(attributeMap, this, TextComponent::class.java, 80550)) return
        super.updateAttribute(attributeMap)
        updateTextColor(attributeMap)
        if (attributeMap.containsKey("line_height")) {
            safeParseToPx(context, attributeMap["line_height"].safeToString()).also {
                androidView.lineHeight = it.toInt()
            }
        }
        if (attributeMap["custom_line_height_on"].safeToBoolean()) {
            customLineHeight(androidView)
        }
    }

    private fun updateTextColor(attributeMap: Map<String, Any?>) {
        if (PatchProxy.proxyVoid1Para(attributeMap, this, TextComponent::class.java, 80553)) return
        // Only keys present with a non-null value overwrite the remembered colours.
        if (attributeMap["text_color"] != null) {
            textColor = attributeMap["text_color"].safeToString()
        }
        if (attributeMap["text_color_dark"] != null) {
            textColorDark = attributeMap["text_color_dark"].safeToString()
        }
        val targetColor = if (isDarkMode() && textColorDark.isNotEmpty()) textColorDark else textColor
        targetColor.toColorOrNull()?.run {
            androidView.setTextColor(this)
        }
    }

    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        if (PatchProxy.proxyVoid2Para(diffList, nodeAttributes, this, TextComponent::class.java, 80556)) return
        super.updateDiffAttribute(diffList, nodeAttributes)
        // Diff updates need the typed attributes kept by the base class and throw if they are
        // missing.
        val attrs = baseTextAttrs ?: throw IllegalStateException("TextComponent calls updateDiffAttribute() with null TextAttributes!")
        // color and dark color share one update
        var colorUpdated = false
        // Tests each of the 32 bits of the inherited bitmap; a set bit yields its power of two,
        // otherwise 0. For bitmap 6, index 1 gives 2 and updates the colour, while index 2 gives 4
        // and is skipped because colorUpdated is already true.
        for (index in 0 until 32) {
            val bitmapIndex = 0b01.shl(index) and bitmap
            when (bitmapIndex) {
                2, 4 -> {
                    if (!colorUpdated) {
                        val targetColor = if (isDarkMode() && attrs.textColorDark.isNotEmpty()) attrs.textColorDark else attrs.textColor
                        targetColor.toColorOrNull()?.run {
                            androidView.setTextColor(this)
                        }
                        colorUpdated = true
                    }
                }
                512 -> {
                    if (attrs.lineHeight > 0) {
                        androidView.lineHeight = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                attrs.lineHeight.toFloat(),
                                Resources.getSystem().displayMetrics
                        ).toInt()
                    } else {
                        // A non-positive lineHeight restores defaultLineHeight, converted from dp
                        // the same way.
                        androidView.lineHeight = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                defaultLineHeight.toFloat(),
                                Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
                2048 -> {
                    if (attrs.textCopyEnable) {
                        androidView.setTextIsSelectable(true)
                    } else {
                        // When copying is off, selectability falls back to defaultTextCopyEnable
                        // rather than to false.
                        androidView.setTextIsSelectable(defaultTextCopyEnable)
                    }
                }
                4096 -> {
                    processTextDecoration(attrs)
                }

                65536 -> {
                    // Bit 16 is visited after bit 9, so a line height changed in the same diff is
                    // already on the view when the span is built.
                    customLineHeight(androidView)
                }
            }
        }
    }

    override fun updateSingleAttribute(attr: String, value: Any) {
        if (PatchProxy.proxyVoid2Para(attr, value, this, TextComponent::class.java, 80547)) return
        // text_copy_enable and text_decoration are handled here and return; every other key goes
        // to the superclass.
        when (attr) {
            "text_copy_enable" -> {
                androidView.setTextIsSelectable(value.safeToBoolean())
                return
            }
            "text_decoration" -> {
                // Unrecognised decoration strings leave the paint flags unchanged.
                when (value.safeToString()) {
                    "under_line" -> {
                        androidView.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }
                    "delete_line" -> {
                        androidView.paint.also {
                            it.isAntiAlias = true
                            it.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        }
                    }
                }
                return
            }
            else -> super.updateSingleAttribute(attr, value)
        }
    }

}
