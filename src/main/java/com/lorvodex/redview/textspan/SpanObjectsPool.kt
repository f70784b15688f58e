/*
 * Single shared paint and rect instances that span drawing code overwrites and reuses instead of
 * allocating new ones.
 */
package com.lorvodex.redview.textspan

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint

object SpanObjectsPool {
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val rect = Rect()
    val rectF = RectF()
}
