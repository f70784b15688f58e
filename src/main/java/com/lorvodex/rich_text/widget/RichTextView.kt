/*
 * Every constructor ends in the three-argument one, which binds RichTextMovementMethod so that it
 * handles horizontal span scrolling and link taps for this view.
 */
package com.lorvodex.rich_text.widget

import android.content.Context
import android.util.AttributeSet
import com.lorvodex.redview.textview.advance.AdvanceSpanTextView

open class RichTextView : AdvanceSpanTextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        RichTextMovementMethod.setupTextView(this)
    }

}
