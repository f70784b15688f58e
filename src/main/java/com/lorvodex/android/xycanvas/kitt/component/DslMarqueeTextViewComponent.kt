/*
 * Shows token text as a horizontally scrolling marquee. After the parent applies its text
 * attributes, this forces scrolling, focus and selection on every update, because a marquee only
 * runs while the view is selected or focused.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.text.TextUtils
import android.view.View.OnFocusChangeListener
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext

class DslMarqueeTextViewComponent(context: CanvasContext) : DslKittTokenTextComponent(context) {

    companion object {
        const val TYPE = "MarqueeTextView"
    }

    override fun updateTextViewAttrs(
        textView: AppCompatTextView,
        attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>
    ) {
        super.updateTextViewAttrs(textView, attributeMap, needUpdateKeys)
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee indefinitely.
        textView.marqueeRepeatLimit = -1
        //可获取焦点
        textView.isFocusable = true
        //可获取焦点
        textView.isFocusableInTouchMode = true
        // Lets the text run past the view width on one line, so there is something to scroll.
        textView.setHorizontallyScrolling(true)
        //默认选中
        textView.isSelected = true
        //设置获取焦点回调
        textView.onFocusChangeListener =
            OnFocusChangeListener { _, _ -> textView.isSelected = true }
        //延迟执行
        textView.post { textView.requestFocus() }
    }

    override fun type(): String {
        return TYPE
    }
}
