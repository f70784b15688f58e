/*
 * Provides an open LinearLayout that stores one optional callback taking a prompt's index and
 * text; setting it replaces the previous one, and nothing in this class calls it.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class PromptGroupView : LinearLayout {
    private var onPromptSelectedListener: ((index: Int, prompt: String) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setOnPromptSelectedListener(listener: (index: Int, prompt: String) -> Unit) {
        this.onPromptSelectedListener = listener
    }

}
