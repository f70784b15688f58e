/*
 * Applies text attributes from canvas nodes to an Android TextView subclass and keeps the parsed
 * TextAttributes so that later updates can be diffed. Attributes arrive by three routes: single
 * key/value pairs in updateSingleAttribute, whole attribute maps in updateAttribute, and
 * NodeAttributes through onPreBindData, updateBaseAttrs, updateAttribute and updateDiffAttribute.
 * The NodeAttributes routes store a TextAttributes in baseTextAttrs. updateDiffAttribute then
 * changes that object in place and records a flag for each changed field in bitmap, and
 * bindTextAttributes pushes the whole object to the view when any flag is set. Typeface work is
 * passed to the shared typefaceProcessor. Every method first asks PatchProxy with its own id and
 * skips its body when the proxy reports the call as handled.
 */
package com.lorvodex.android.xycanvas.render

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.NodeProps
import com.lorvodex.android.xycanvas.data.TextAttributes
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.android.xycanvas.data.getFontFamily
import com.lorvodex.android.xycanvas.data.getEllipSize
import com.lorvodex.android.xycanvas.data.getTextGravity
import com.lorvodex.android.xycanvas.data.getTextStyle
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * Base for canvas components that render a TextView subtype TV; subclasses pick the concrete view,
 * and this class owns how text attributes reach it.
 */
abstract class XYBaseText<TV : TextView>(context: CanvasContext, node: CanvasNode?) :
    Component<TV>(context, node) {

    // Flags of the text attributes changed by the last updateDiffAttribute call
    var bitmap = 0
    /**
     * Cached attributes that bindTextAttributes applies; updateDiffAttribute throws if this is
     * still null, so one of the NodeAttributes entry points must have set it first.
     */
    var baseTextAttrs: TextAttributes? = null
    /**
     * Line height the view reported in updateAttribute(NodeAttributes), read after the superclass
     * update and before text attributes are bound.
     */
    var defaultLineHeight = 0
    var defaultTextCopyEnable = false
    /**
     * Kept apart from alignment so that changing one axis in updateSingleAttribute keeps the other
     * when both are combined into the view's gravity.
     */
    var verticalAlignment = Gravity.CENTER_VERTICAL
    var alignment = Gravity.START
    /**
     * Read from XYCanvas.get() once, when the component is constructed, and reused for every
     * typeface change.
     */
    private val typefaceProcessor = XYCanvas.get().typefaceProcessor

    companion object {
        /**
         * One shared instance whose fields are the fallbacks for keys that are listed in a diff
         * but have no value in the node's attributes.
         */
        val defaultTextAttrs: TextAttributes = TextAttributes()
            get() {
                val p = PatchProxy.proxy0Para(this, XYBaseText.Companion::class.java, 80600)
                return if (p.isSupported) {
                    p.result as TextAttributes
                } else {
                    field
                }
            }
    }

    /**
     * Adds nothing beyond the proxy check before delegating to Component.
     */
    override fun bindViewNode(node: CanvasNode) {
        if (PatchProxy.proxyVoid1Para(node, this, XYBaseText::class.java, 80609)) return
        super.bindViewNode(node)
    }

    /**
     * Handles one key at a time; keys not listed here fall through to the superclass, and invalid
     * values mostly leave the view unchanged instead of resetting it.
     */
    override fun updateSingleAttribute(attr: String, value: Any) {
        if (PatchProxy.proxyVoid2Para(attr, value, this, XYBaseText::class.java, 80610)) return
        when (attr) {
            "text_content" -> {
                androidView.text = safeToString(value)
            }
            "text_size" -> {
                // TextView.textSize takes scaled pixels, so a value of "14" becomes 14sp; a result
                // of 0 or below, including the 0f fallback given to safeToFloat, skips the update.
                val textSize =
                    safeToFloat(value, 0f)
                if (textSize > 0) {
                    androidView.textSize = textSize
                }
            }
            "line_spacing" -> {
                // The string is converted to pixels through safeParseToPx and used as extra
                // spacing with a multiplier of 1, which keeps the font's own line height; a result
                // of 0 or below is ignored.
                val lineSpaing = safeParseToPx(
                    context,
                    safeToString(value), 0f
                )
                if (lineSpaing > 0) {
                    androidView.setLineSpacing(
                        lineSpaing, 1f
                    )
                }
            }
            "max_lines" -> {
                val maxLines = safeToInt(value, 0)
                if (maxLines > 0) androidView.maxLines = maxLines
            }
            "ellip_size" -> {
                // Unrecognized strings leave the current ellipsize untouched.
                when (safeToString(value)) {
                    "end" -> androidView.ellipsize = TextUtils.TruncateAt.END
                    "start" -> androidView.ellipsize = TextUtils.TruncateAt.START
                    "middle" -> androidView.ellipsize = TextUtils.TruncateAt.MIDDLE
                    else -> {
                    }
                }
            }
            "vertical_alignment" -> {
                // Unknown values fall back to vertical centering instead of keeping the previous
                // choice.
                when (safeToString(value)) {
                    "center" -> verticalAlignment = Gravity.CENTER_VERTICAL
                    "bottom" -> verticalAlignment = Gravity.BOTTOM
                    "top" -> verticalAlignment = Gravity.TOP
                    else -> verticalAlignment = Gravity.CENTER_VERTICAL
                }
                // Gravity joins both axes, so for example "top" after an earlier "right" gives
                // Gravity.END or Gravity.TOP.
                androidView.gravity = alignment or verticalAlignment
            }
            "alignment" -> {
                when (safeToString(value)) {
                    "center" -> alignment = Gravity.CENTER_HORIZONTAL
                    "right" -> alignment = Gravity.END
                    "left" -> alignment = Gravity.START
                    else -> alignment = Gravity.START
                }
                androidView.gravity = alignment or verticalAlignment
            }
            else -> {
                super.updateSingleAttribute(attr, value)
            }
        }
    }

    /**
     * Map-based path: the superclass runs first, then the typeface is set from "font_family" and
     * the style chosen by parseTextStyle.
     */
    override fun updateAttribute(attributeMap: Map<String, Any>) {
        if (PatchProxy.proxyVoid1Para(attributeMap, this, XYBaseText::class.java, 80612)) return
        super.updateAttribute(attributeMap)
        val fontFamily = FontFamily.from(safeToString(attributeMap["font_family"]))
        setupTextStyle(androidView, parseTextStyle(attributeMap), fontFamily)
    }

    /**
     * Writes every field of attr to the view, whichever ones changed; called after a diff with any
     * flag set and on full updates.
     */
    private fun bindTextAttributes(attr: TextAttributes) {
        if (PatchProxy.proxyVoid1Para(attr, this, XYBaseText::class.java, 80613)) return
        val view = androidView
        view.text = attr.textContent
        // Treats lineSpacing as dp and converts it with the system display metrics, so 4 at
        // density 2.0 gives 8px of extra spacing; a result of 0 or below is skipped.
        if (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attr.lineSpacing, Resources.getSystem()
                .displayMetrics) > 0
        ) {
            view.setLineSpacing(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attr.lineSpacing, Resources.getSystem()
                    .displayMetrics),
                1f
            )
        }
        if (attr.textSize > 0) view.textSize = attr.textSize

        if (attr.maxLines > 0) view.maxLines = attr.maxLines
        // A null ellipsize result leaves the view's current setting in place.
        attr.getEllipSize()?.also { view.ellipsize = it }
        view.gravity = attr.getTextGravity()
        view.requestLayout()
        // When the context flag is set, style and font family come from the component's
        // attributeMap; otherwise they are read from node.attributes.
        if (context.isRemoveCanvasNode) {
            val typedStyle = parseTextStyle(attributeMap)
            val fontFamily = FontFamily.from(safeToString(attributeMap["font_family"]))
            setupTextStyle(view, typedStyle, fontFamily)
        } else {
            setupTextStyle(view, node.attributes.getTextStyle(), node.attributes.getFontFamily())
        }
    }

    private fun setupTextStyle(textView: TextView, textStyle: TextStyle, fontFamily: FontFamily) {
        if (PatchProxy.proxyVoid3Para(textView, textStyle, fontFamily, this, XYBaseText::class.java, 80615)) return
        typefaceProcessor.processTextTypeface(textView, textStyle, fontFamily)
    }

    /**
     * font_weight takes precedence over text_style, and if both are empty the style is "normal";
     * for example font_weight "bold" with text_style "italic" yields TextStyle.from("bold").
     */
    private fun parseTextStyle(attributeMap: Map<String, Any?>): TextStyle {
        val p = PatchProxy.proxy1Para(attributeMap, this, XYBaseText::class.java, 80614)
        if (p.isSupported) {
            return p.result as TextStyle
        } else {
            val fontWeight = safeToString(attributeMap["font_weight"])
            return if (fontWeight.isEmpty()) {
                val textStyleStr = safeToString(attributeMap["text_style"])
                if (textStyleStr.isEmpty()) {
                    TextStyle.from("normal")
                } else {
                    TextStyle.from(textStyleStr)
                }
            } else {
                TextStyle.from(fontWeight)
            }
        }
    }

    /**
     * Updates baseTextAttrs in place, only for the keys named in diffList, and rebinds the view
     * only when at least one field really changed. Unknown keys are ignored.
     */
    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        if (PatchProxy.proxyVoid2Para(diffList, nodeAttributes, this, XYBaseText::class.java, 80621)) return
        super.updateDiffAttribute(diffList, nodeAttributes)
        val attr = baseTextAttrs ?: throw
        IllegalStateException("XYBaseText calls updateDiffAttribute() with null TextAttributes!")
        // Reset on each call, so bitmap describes only this diff and not earlier ones.
        bitmap = 0
        diffList.forEach { it ->
            when (it) {
                "text_content" -> {
                    // The fallback is applied before comparing, so a missing value that equals the
                    // default content is not counted as a change.
                    val content = nodeAttributes.stringOf(it) ?: defaultTextAttrs.textContent
                    if (attr.textContent != content) {
                        attr.textContent = content
                        bitmap = NodeProps.setBitmap(bitmap, 1)
                    }
                }
                "text_color" -> {
                    // Here the raw lookup is compared, so a missing value differs from any stored
                    // non-null color and is flagged even if the default equals the current color.
                    if (attr.textColor != nodeAttributes.stringOf(it)) {
                        attr.textColor = nodeAttributes.stringOf(it) ?: defaultTextAttrs.textColor
                        bitmap = NodeProps.setBitmap(bitmap, 2)
                    }
                }
                "text_color_dark" -> {
                    if (attr.textColorDark != nodeAttributes.stringOf(it)) {
                        attr.textColorDark = nodeAttributes.stringOf(it) ?: defaultTextAttrs.textColorDark
                        bitmap = NodeProps.setBitmap(bitmap, 4)
                    }
                }
                "text_size" -> {
                    val value = nodeAttributes.floatOf(it)
                    if (attr.textSize != value) {
                        attr.textSize = value?.toFloat()
                                ?: defaultTextAttrs.textSize
                        bitmap = NodeProps.setBitmap(bitmap, 8)
                    }
                }
                "vertical_alignment" -> {
                    if (attr.verticalAlignment != nodeAttributes.stringOf(it)) {
                        attr.verticalAlignment = nodeAttributes
                                .stringOf(it) ?: defaultTextAttrs.verticalAlignment
                        bitmap = NodeProps.setBitmap(bitmap, 64)
                    }
                }
                "alignment" -> {
                    if (attr.alignment != nodeAttributes.stringOf(it)) {
                        attr.alignment = nodeAttributes.stringOf(it) ?: defaultTextAttrs.alignment
                        bitmap = NodeProps.setBitmap(bitmap, 32)
                    }
                }
                "line_spacing" -> {
                    val value = nodeAttributes.floatOf(it)
                    if (attr.lineSpacing != value) {
                        attr.lineSpacing = value?.toFloat()
                                ?: defaultTextAttrs.lineSpacing
                        bitmap = NodeProps.setBitmap(bitmap, 8192)
                    }
                }
                "max_lines" -> {
                    val value = nodeAttributes.intOf(it)
                    // A missing value always counts as a change and resets maxLines to the
                    // default. For example, diffList ["max_lines"] with no value sets only flag
                    // 32768, and the view is rebound.
                    if (value == null || attr.maxLines != value) {
                        attr.maxLines = value?.toInt()
                                ?: defaultTextAttrs.maxLines
                        bitmap = NodeProps.setBitmap(bitmap, 32768)
                    }
                }
                "custom_line_height_on" -> {
                    val value = nodeAttributes.booleanOf(it)
                    // The nullable lookup is compared with the stored value; on null the default
                    // is stored and the flag is still set.
                    if (attr.customLimeHeight != value) {
                        attr.customLimeHeight = value
                                ?: defaultTextAttrs.customLimeHeight
                        bitmap = NodeProps.setBitmap(bitmap, 65536)
                    }
                }
                "letter_spacing" -> {
                    val value = nodeAttributes.floatOf(it)
                    if (attr.letterSpacing != value) {
                        attr.letterSpacing = value?.toFloat()
                                ?: defaultTextAttrs.letterSpacing
                        bitmap = NodeProps.setBitmap(bitmap, 1024)
                    }
                }
                "line_height" -> {
                    val value = nodeAttributes.intOf(it)
                    // Same rule as max_lines: a missing value always resets to the default and
                    // sets flag 512.
                    if (value == null || attr.lineHeight != value) {
                        attr.lineHeight = value?.toInt()
                                ?: defaultTextAttrs.lineHeight
                        bitmap = NodeProps.setBitmap(bitmap, 512)
                    }
                }
                "text_style" -> {
                    if (attr.textStyle != nodeAttributes.stringOf(it)) {
                        attr.textStyle = nodeAttributes.stringOf(it) ?: defaultTextAttrs.textStyle
                        bitmap = NodeProps.setBitmap(bitmap, 128)
                    }
                }
                "font_weight" -> {
                    if (attr.fontWeight != nodeAttributes.stringOf(it)) {
                        attr.fontWeight = nodeAttributes.stringOf(it) ?: defaultTextAttrs.fontWeight
                        bitmap = NodeProps.setBitmap(bitmap, 256)
                    }
                }
                "font_family" -> {
                    if (attr.fontFamily != nodeAttributes.stringOf(it)) {
                        attr.fontFamily = nodeAttributes.stringOf(it) ?: defaultTextAttrs.fontFamily
                        bitmap = NodeProps.setBitmap(bitmap, 16384)
                    }
                }
                "text_copy_enable" -> {
                    val value = nodeAttributes.booleanOf(it)
                    if (attr.textCopyEnable != value) {
                        attr.textCopyEnable = value
                                ?: defaultTextAttrs.textCopyEnable
                        bitmap = NodeProps.setBitmap(bitmap, 2048)
                    }
                }
                "text_decoration" -> {
                    if (attr.textDecoration != nodeAttributes.stringOf(it)) {
                        attr.textDecoration = nodeAttributes.stringOf(it) ?: defaultTextAttrs.textDecoration
                        bitmap = NodeProps.setBitmap(bitmap, 4096)
                    }
                }
                "ellip_size" -> {
                    if (attr.ellipSize != nodeAttributes.stringOf(it)) {
                        attr.ellipSize = nodeAttributes.stringOf(it) ?: defaultTextAttrs.ellipSize
                        bitmap = NodeProps.setBitmap(bitmap, 16)
                    }
                }
                else -> {
                }
            }
        }
        // One rebind covers all changes in this diff, because bindTextAttributes applies every
        // field anyway.
        if (bitmap != 0) {
            bindTextAttributes(attr)
        }
    }

    @TryCatchReviewed
    override fun updateBaseAttrs(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, XYBaseText::class.java, 80620)) return
        // Replaces the cached attributes only when the node yields a TextAttributes; otherwise the
        // previous cache is kept.
        super.updateBaseAttrs(attributes)
        val attributesRead = attributes.typed<TextAttributes>()
        if (attributesRead != null) {
            this.baseTextAttrs = attributesRead
        }
    }

    @TryCatchReviewed
    override fun updateAttribute(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, XYBaseText::class.java, 80619)) return
        super.updateAttribute(attributes)
        // Captured after the superclass update but before bindTextAttributes, which may change
        // line spacing.
        defaultLineHeight = androidView.lineHeight
        // The cached attributes are preferred; only when none exist are they read from the node
        // and cached. If neither source yields TextAttributes, no text is bound.
        val attr = baseTextAttrs
        if (attr != null) {
            bindTextAttributes(attr)
        } else {
            val imageAttributes = attributes.typed<TextAttributes>()
            if (imageAttributes != null) {
                this.baseTextAttrs = imageAttributes
                bindTextAttributes(imageAttributes)
            }
        }
    }

    @TryCatchReviewed
    override fun onPreBindData(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, XYBaseText::class.java, 80616)) return
        // Caches the parsed attributes before binding so that a later updateDiffAttribute has a
        // non-null baseTextAttrs to diff against.
        super.onPreBindData(attributes)
        val attributesRead = attributes.typed<TextAttributes>()
        if (attributesRead != null) {
            this.baseTextAttrs = attributesRead
        }
    }
}
