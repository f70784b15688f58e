/*
 * Builds one styled span string from a "richTextList" of item maps and shows it on a token-aware
 * text view. The item types are Text, Icon, Label and Blank. Each item appends its characters to a
 * shared builder, then sets spans over that range. An item with an "event_name" also gets a
 * clickable span that reports the item's list index. Both full and diff updates finish by
 * re-reading "richTextList" and "token_type" from the new attribute map. Colour and icon choices
 * follow the dark-mode state at build time, so the built text keeps those choices until it is
 * rebuilt.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.kitt.component.DslTextComponent
import com.lorvodex.android.xycanvas.render.TokenTextComponent
import com.lorvodex.android.xycanvas.render.TokenTextComponent.Companion.setTokenNameString
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import com.lorvodex.xyspark.utils.defaultLog
import org.json.JSONObject
import kotlin.math.roundToInt

class XYSparkRichTextComponent(canvasContext: CanvasContext) : DslTextComponent(canvasContext) {

  override fun type(): String {
    return "SparkRichTextView"
  }

  companion object {
    private const val TAG = "dian-XYSparkRichTextComponent"
  }

  override fun createViewInstance(): TextTokenCustomView {
    return TextTokenCustomView(context.context)
  }

  override fun onViewCreated(view: AppCompatTextView) {
    super.onViewCreated(view)
    // A view of any other class leaves font padding as it is. Turning padding off makes the
    // measured height follow the font's line metrics without extra top and bottom space.
    val tokenView = view as? TextTokenCustomView ?: return
    tokenView.includeFontPadding = false
  }

  override fun updateTextViewAttrs(
    textView: AppCompatTextView,
    attributeMap: Map<String, Any?>,
    needUpdateKeys: Set<String>
  ) {
    super.updateTextViewAttrs(textView, attributeMap, needUpdateKeys)
    // This runs after the base update, so when the list is non-empty the span text set here is the
    // last write to the view's text.
    applyRichTextAttributes(NodeAttributes(attributeMap))
  }

  override fun onDiffUpdateAttributes(
    newAttrsMap: Map<String, Any?>,
    oldAttrsMap: Map<String, Any?>,
    dyAttrsList: List<String>
  ) {
    val filteredKeys = dyAttrsList.toMutableList()
    removeUnchangedKey(filteredKeys, "richTextList", newAttrsMap, oldAttrsMap, dyAttrsList)
    removeUnchangedKey(filteredKeys, "token_type", newAttrsMap, oldAttrsMap, dyAttrsList)
    super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, filteredKeys)
    applyRichTextAttributes(NodeAttributes(newAttrsMap))
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The wrapped view is measured directly with the given specs, and its size is reported
    // unchanged.
    androidView.measure(widthMeasureSpec, heightMeasureSpec)
    setMeasuredDimension(androidView.measuredWidth, androidView.measuredHeight)
  }

  override fun notifyExposed(visible: Boolean) {
    // Exposure is forwarded only when the parent is a View that is shown; having no parent counts
    // as not shown.
    if ((androidView.parent as? View)?.isShown == true) {
      super.notifyExposed(visible)
    }
  }

  private fun removeUnchangedKey(
    filteredKeys: MutableList<String>,
    key: String,
    newAttrsMap: Map<String, Any?>,
    oldAttrsMap: Map<String, Any?>,
    dyAttrsList: List<String>
  ) {
    // A key is dropped only if it was listed and its value is equal by equals() in both maps, so a
    // structurally equal rebuilt list counts as unchanged.
    if (dyAttrsList.contains(key) && newAttrsMap[key] == oldAttrsMap[key]) {
      filteredKeys.remove(key)
    }
  }

  private fun applyRichTextAttributes(attrs: NodeAttributes) {
    val richTextList = attrs.listOf("richTextList")
    val tokenValue = attrs.stringOf("token_type")
    // A missing or empty list leaves whatever text the view already shows.
    if (!richTextList.isNullOrEmpty()) {
      val spannableText = buildRichText(richTextList)
      androidView.text = spannableText
      // Only text that holds at least one clickable span gets the click movement method.
      if (spannableText.getSpans(
          0,
          spannableText.length,
          ClickableSpan::class.java
        ).isNotEmpty()
      ) {
        XYSparkClickMovementMethod.attachTo(androidView)
      }
    }
    if (!tokenValue.isNullOrEmpty()) {
      applyTokenValue(tokenValue)
    }
  }

  private fun applyTokenValue(tokenValue: String) {
    val tokenView = androidView as? TextTokenCustomView ?: return
    when {
      // For example, "@title" sets font token "title". A lone "@" fails this length check and
      // falls through to the isValidToken test.
      tokenValue.startsWith("@") && tokenValue.length > 1 -> {
        tokenView.setFontToken(tokenValue.substring(1))
      }

      TokenTextComponent.isValidToken(tokenValue) -> {
        tokenView.setTokenNameString(tokenValue)
      }
    }
  }

  private fun buildRichText(richTextList: List<Any?>): SpannableStringBuilder {
    val spannableText = SpannableStringBuilder()
    richTextList.forEachIndexed { index, item ->
      val itemMap = item as? Map<*, *> ?: return@forEachIndexed
      when (itemMap["type"] as? String ?: "Text") {
        "Text" -> appendTextItem(spannableText, itemMap, index)
        "Icon" -> appendIconItem(spannableText, itemMap, index)
        "Label" -> appendLabelItem(spannableText, itemMap, index)
        "Blank" -> appendBlankItem(spannableText, itemMap)
        else -> {}
      }
    }
    return spannableText
  }

  private fun appendTextItem(spannableText: SpannableStringBuilder, item: Map<*, *>, index: Int) {
    val text = item["text"] as? String ?: return
    if (text.isEmpty()) return
    // The start and end offsets cover exactly the appended text, so every span below styles only
    // this item.
    val start = spannableText.length
    spannableText.append(text)
    val end = spannableText.length
    val textColor = parseColor(resolveTextColor(item))
    if (textColor != null) {
      spannableText.setSpan(ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // text_size is in sp. For example, 14 sp with a scaled density of 3 gives 42 px, rounded to
    // the nearest pixel.
    val textSize = toFloatValue(item["text_size"])
    if (textSize > 0f) {
      val textSizePx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        textSize,
        androidView.resources.displayMetrics
      )
      spannableText.setSpan(AbsoluteSizeSpan(textSizePx.roundToInt()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if ((item["font_weight"] as? String) == "bold") {
      spannableText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    applyTextDecoration(spannableText, item, start, end)
    applyClickEvent(spannableText, item, start, end, index)
  }

  private fun appendIconItem(spannableText: SpannableStringBuilder, item: Map<*, *>, index: Int) {
    val lightUrl = item["icon_url"] as? String ?: ""
    val darkUrl = item["icon_url_dark"] as? String ?: ""
    val defaultUrl = item["icon_url_default"] as? String ?: ""
    val width = toFloatValue(item["width"])
    val height = toFloatValue(item["height"])
    // An icon needs a light or default URL and a positive width and height; otherwise nothing is
    // appended.
    if ((lightUrl.isEmpty() && defaultUrl.isEmpty()) || width <= 0f || height <= 0f) return
    val resolvedUrl = if (isDarkModeEnabled() && darkUrl.isNotEmpty()) darkUrl else lightUrl
    // In dark mode an empty dark URL falls back to the light URL, and an empty light URL then
    // falls back to the default URL.
    val primaryUrl = if (resolvedUrl.isEmpty()) defaultUrl else resolvedUrl
    // A dark stroke colour that is missing or empty falls back to "stroke_color".
    val strokeColor = if (isDarkModeEnabled()) {
      (item["stroke_color_dark"] as? String).orEmpty().ifEmpty { item["stroke_color"] as? String ?: "" }
    } else {
      item["stroke_color"] as? String ?: ""
    }
    val start = spannableText.length
    spannableText.append(" ")
    // The icon span covers the single appended space. Its callback posts an invalidate to the
    // view, so the redraw runs on a later pass of the UI loop.
    spannableText.setSpan(
      XYSparkIconSpan(
        context.context,
        primaryUrl,
        defaultUrl,
        item["gravity"] as? String ?: "center",
        toFloatValue(item["offset_y"]),
        toFloatValue(item["radius"]),
        width,
        height,
        toFloatValue(item["stroke_width"]),
        strokeColor
      ) {
        (androidView as AppCompatTextView).post { androidView.invalidate() }
      },
      start,
      spannableText.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    applyClickEvent(spannableText, item, start, spannableText.length, index)
  }

  private fun appendBlankItem(spannableText: SpannableStringBuilder, item: Map<*, *>) {
    val width = toFloatValue(item["width"])
    val height = toFloatValue(item["height"])
    // The item is skipped only when both sizes are non-positive. Width 8 and height 0 at density
    // 2.75 still gives a blank 22 px wide and 0 px high.
    if (width <= 0f && height <= 0f) return
    val density = androidView.resources.displayMetrics.density
    val widthPx = (width * density).roundToInt()
    val heightPx = (height * density).roundToInt()
    val start = spannableText.length
    spannableText.append(" ")
    spannableText.setSpan(
      XYSparkBlankSpan(widthPx, heightPx),
      start,
      spannableText.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
  }

  private fun appendLabelItem(spannableText: SpannableStringBuilder, item: Map<*, *>, index: Int) {
    val text = item["text"] as? String ?: return
    val bgColor = item["bg_color"] as? String ?: return
    // A label needs both non-empty text and a background colour; the other fields fall back to
    // empty strings, zero or "center".
    if (text.isEmpty() || bgColor.isEmpty()) return
    val start = spannableText.length
    spannableText.append(" ")
    spannableText.setSpan(
      XYSparkLabelSpan(
        androidView.resources,
        text,
        toFloatValue(item["text_size"]),
        (item["font_weight"] as? String) == "bold",
        item["color"] as? String ?: "",
        item["color_dark"] as? String ?: "",
        bgColor,
        item["bg_color_dark"] as? String ?: "",
        toFloatValue(item["padding_h"]),
        toFloatValue(item["padding_v"]),
        toFloatValue(item["radius"]),
        item["gravity"] as? String ?: "center",
        toFloatValue(item["offset_y"])
      ),
      start,
      spannableText.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    applyClickEvent(spannableText, item, start, spannableText.length, index)
  }

  private fun applyTextDecoration(
    spannableText: SpannableStringBuilder,
    item: Map<*, *>,
    start: Int,
    end: Int
  ) {
    // Both "line-through" and "delete_line" strike through, and other values add nothing. A colour
    // that is missing or fails to parse gives the platform's plain span.
    val decoration = item["text_decoration"] as? String ?: return
    val decorationColor = parseColor(item["text_decoration_color"] as? String)
    when (decoration) {
      "line-through",
      "delete_line" -> {
        if (decorationColor != null) {
          spannableText.setSpan(
            XYSparkColoredStrikethroughSpan(decorationColor),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        } else {
          spannableText.setSpan(StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      }

      "under_line" -> {
        if (decorationColor != null) {
          spannableText.setSpan(
            XYSparkColoredUnderlineSpan(decorationColor),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        } else {
          spannableText.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      }
    }
  }

  private fun applyClickEvent(
    spannableText: SpannableStringBuilder,
    item: Map<*, *>,
    start: Int,
    end: Int,
    index: Int
  ) {
    val eventName = item["event_name"] as? String ?: return
    if (eventName.isEmpty()) return
    // The span covers the same range as the item, so a click anywhere on that text, icon or label
    // fires it.
    spannableText.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        val detail = JSONObject().apply {
          // A click on the fourth item sends {"index":3,"event_name":...} as the detail of
          // "on_text_click".
          put("index", index)
          put("event_name", eventName)
        }
        onEventTrigger("on_text_click", detail)
      }

      override fun updateDrawState(ds: TextPaint) {
        // This override does not call super. The link underline is kept off, and without a valid
        // item colour the paint keeps its current colour.
        ds.isUnderlineText = false
        parseColor(resolveTextColor(item))?.let { ds.color = it }
      }
    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  }

  private fun resolveTextColor(item: Map<*, *>): String {
    val lightColor = item["color"] as? String ?: ""
    val darkColor = item["color_dark"] as? String ?: ""
    // The dark colour is used only in dark mode and only when non-empty; otherwise the light
    // colour is used, which may be empty.
    return if (isDarkModeEnabled() && darkColor.isNotEmpty()) darkColor else lightColor
  }

  private fun parseColor(value: String?): Int? {
    // An empty or unparsable value gives null, and every caller then skips that colour span.
    if (value.isNullOrEmpty()) return null
    return try {
      Color.parseColor(value)
    } catch (e: IllegalArgumentException) {
      defaultLog.logError(TAG, "颜色格式不合法: $value", false)
      null
    }
  }

  // Numbers and numeric strings give their value; anything else gives 0.
  private fun toFloatValue(value: Any?): Float = when (value) {
    is Number -> value.toFloat()
    is String -> value.toFloatOrNull() ?: 0f
    else -> 0f
  }

  private fun isDarkModeEnabled(): Boolean {
    // The theme is read on each call while building spans, so a theme change shows only after the
    // text is rebuilt.
    return XYCanvas.get().getThemeManager().isDarkMode()
  }
}

private val Any?.floatValue: Float
    get() = when (val value = this) {
        is Number -> value.toFloat()
        is String -> value.toFloatOrNull() ?: 0f
        else -> 0f
    }
