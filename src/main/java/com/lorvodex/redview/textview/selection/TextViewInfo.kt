/*
 * Works out where a TextView's text starts and ends vertically, measured from the view's top edge.
 * It allows for padding, vertical gravity and half a line spacing offset. top and bottom prefer a
 * supplied override and otherwise read textTop or textBottom, which are computed on first read and
 * then cached.
 */
package com.lorvodex.redview.textview.selection

import android.graphics.RectF
import android.view.Gravity
import android.widget.TextView
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.abs

/**
 * Holds a text view together with its rect in the selection layout and related measurements.
 */
class TextViewInfo(
  val textView: TextView,
  val rect: RectF,
  val lineSpacingOffset: Float,
  private val topOverride: Float?,
  private val bottomOverride: Float?,
  val index: Int,
  val imageSpanInfos: List<ImageSpanInfo>,
) {
  /**
   * The total vertical offset caused by gravity in the [TextView].
   */
  fun calcTopOffset(textView: TextView): Float {
    val layout = textView.layout ?: return 0f

    val text = textView.text
    if (text == null || text.isEmpty()) {
      return 0f
    }

    val gravityVerticalMask = textView.gravity and Gravity.VERTICAL_GRAVITY_MASK
    val availableHeight = textView.measuredHeight - textView.paddingTop - textView.paddingBottom
    val boxHeight = textView.layout.height
    // Gravity only shifts the text when there is room and the layout height differs from it. For
    // example, a measured height of 100 with padding 10 and 10 leaves 80; with a layout height of
    // 60, BOTTOM gives 20 and CENTER_VERTICAL gives 10.
    val canAddPadding = availableHeight > 0 && abs(boxHeight - availableHeight) > 0.1f

    return when {
      !canAddPadding -> 0f
      gravityVerticalMask == Gravity.BOTTOM -> availableHeight - boxHeight.toFloat()
      gravityVerticalMask == Gravity.CENTER_VERTICAL ->
        (availableHeight - boxHeight) * 0.5f
      else -> 0f
    }
  }

  val textTop by lazy {
    try {
      val verticalOffset = calcTopOffset(textView)
      // With line top 0, gravity offset 10, spacing offset 4 and padding 10, this is 18.
      textView.layout.getLineTop(0) +
          verticalOffset - lineSpacingOffset / 2 + textView.paddingTop
    } catch (e: NullPointerException) {
      // textView.layout may be null
      XHSLog.errorAppLog("TextViewInfo", "get textTop error: ${e.message}, return 0f")
      0f
    }
  }

  val textBottom by lazy {
    try {
      val verticalOffset = calcTopOffset(textView)
      // getLineTop(lineCount) is the bottom edge of the last line.
      return@lazy (verticalOffset +
          textView.layout.getLineTop(textView.lineCount) +
          lineSpacingOffset / 2 + textView.paddingTop)
    } catch (e: NullPointerException) {
      // textView.layout may be null
      XHSLog.errorAppLog("TextViewInfo", "get textBottom error: ${e.message}, return textView height: ${textView.getHeight()}")
      textView.height.toFloat()
    }
  }

  val top: Float
    get() = topOverride ?: textTop
  val bottom: Float
    get() = bottomOverride ?: textBottom
}
