/*
 * Hook for LargeFontInflateAttrHandler; returning true stops further processing for that view.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.util.AttributeSet
import android.view.View

interface ILargeFontInflateAttrHandlerInterceptor {
    fun intercept(view: View, attrs: AttributeSet): Boolean
}
