/*
 * Contract for handlers that read a view's inflation attributes and apply them as tags.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.util.AttributeSet
import android.view.View

interface IViewInflateAttrHandler {
    fun applyAttrs(view: View, attrs: AttributeSet)
}
