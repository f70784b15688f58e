/*
 * Builds one Markdown table cell: a FrameLayout wrapping a TextSelectionLayout, which holds a
 * LineHeightTextView with a fixed text size, line height, colour and padding. Callers size the
 * cell with setCellWidth and fill it with setCellText, which renders Markdown through
 * ChatParseUtils.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import com.qualenex.common.view.LineHeightTextView
import com.qualenex.diandian.R
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.qualenex.diandian.utils.ChatParseUtils

class ChatMarkDownTableCellView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val textSelectionLayout: TextSelectionLayout
    val textView: LineHeightTextView

    /**
     * Sizes are converted once, using the system display metrics rather than the view's context,
     * and all cells share them.
     */
    companion object {
        val cellPaddingHorizontal = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()

        private val cellPaddingVertical = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            Resources.getSystem().displayMetrics
        ).toInt()

        private val cellLineHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()

        /**
         * This is the text width plus both horizontal paddings; at density 3 it is 774 + 2 × 48 =
         * 870 px.
         */
        val cellMaxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            258f,
            Resources.getSystem().displayMetrics
        ).toInt() + cellPaddingHorizontal * 2
    }

    init {

        textSelectionLayout = TextSelectionLayout(context)
        val textSelectionLayoutLP = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        textSelectionLayout.layoutParams = textSelectionLayoutLP

        textView = LineHeightTextView(context)
        val textViewLP = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        textViewLP.gravity = Gravity.TOP
        textView.layoutParams = textViewLP
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        textView.setTextViewLineHeight(cellLineHeight)
        textView.setTextColor(
            context.getColor(R.color.table_cell_text_color)
        )
        // The padding sits on the text view itself, so it is inside the selectable area and counts
        // in the cell's measured size.
        textView.setPadding(
            cellPaddingHorizontal,
            cellPaddingVertical,
            cellPaddingHorizontal,
            cellPaddingVertical
        )
        // With font padding off, the 24dp line height alone sets the vertical spacing.
        textView.includeFontPadding = false
        textView.isHapticFeedbackEnabled = false
        // Nesting order is cell, then selection layout, then text view; textSelectionLayout and
        // textView are exposed so callers can reach both.
        textSelectionLayout.addView(textView)
        addView(textSelectionLayout)
    }

    fun setCellWidth(width: Int) {
        // Params already assigned by a parent are reused and keep their type; FrameLayout params
        // are created only when none exist. Reassigning them requests a new layout.
        val lp = layoutParams ?: LayoutParams(width, LayoutParams.WRAP_CONTENT)
        lp.width = width
        layoutParams = lp
    }

    fun setCellText(text: String?) {
        // Null clears the text; otherwise the renderMarkdown extension from ChatParseUtils is used
        // inside the with scope.
        textView.text = if (text != null) with(ChatParseUtils) { text.renderMarkdown() } else null
    }
}
