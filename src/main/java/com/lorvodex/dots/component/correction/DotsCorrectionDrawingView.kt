/*
 * Lets the user drag horizontal bars across the view. Each gesture becomes a stroke of two points
 * normalized to 0..1, and each stroke is drawn as a rounded rectangle that rests on the start y.
 * Finished strokes can be restored, read as copies and undone. The listener hears whether any
 * strokes remain after each change.
 */
package com.lorvodex.dots.component.correction

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class DotsCorrectionDrawingView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : View(context, attrs) {
  fun interface OnStrokesChangedListener {
    fun onStrokesChanged(hasStrokes: Boolean)
  }

  var onStrokesChangedListener: OnStrokesChangedListener? = null

  private val strokes = mutableListOf<DotsCorrectionStroke>()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
  /**
   * Null unless a gesture is in progress. Otherwise it holds exactly two points at the same y: the
   * left end and the right end.
   */
  private var activePoints: MutableList<DotsCorrectionPoint>? = null

  fun restoreStrokes(savedStrokes: List<DotsCorrectionStroke>) {
    activePoints = null
    strokes.clear()
    // Point lists are copied, so the view and the caller never share them.
    strokes += savedStrokes.map { it.copy(points = it.points.toMutableList()) }
    invalidate()
    onStrokesChangedListener?.onStrokesChanged(strokes.isNotEmpty())
  }

  fun getStrokes(): List<DotsCorrectionStroke> = strokes.map { it.copy(points = it.points.toMutableList()) }

  fun undo() {
    if (strokes.removeLastOrNull() == null) return
    invalidate()
    onStrokesChangedListener?.onStrokesChanged(strokes.isNotEmpty())
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Before layout, normalizing would divide by zero, so touches are refused.
    if (width == 0 || height == 0) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        val point = toNormalizedPoint(event)
        // The down point is stored twice, so both ends exist before any move.
        activePoints = mutableListOf(point, point)
        // Keeps the parent from taking over the drag.
        parent?.requestDisallowInterceptTouchEvent(true)
      }
      MotionEvent.ACTION_MOVE -> {
        updateActiveStroke(event)
        invalidate()
      }
      MotionEvent.ACTION_UP -> {
        // An up event without a preceding down adds nothing but still releases the parent.
        activePoints?.let {
          updateActiveStroke(event)
          strokes += DotsCorrectionStroke(points = it.toMutableList())
          onStrokesChangedListener?.onStrokesChanged(true)
        }
        activePoints = null
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
      }
      // A cancel discards the bar in progress without notifying the listener.
      MotionEvent.ACTION_CANCEL -> {
        activePoints = null
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
      }
      else -> return false
    }
    return true
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val scaleWidth = width.toFloat()
    val scaleHeight = height.toFloat()
    strokes.forEach { stroke ->
      drawStroke(canvas, stroke.points, stroke.color, stroke.heightDp, scaleWidth, scaleHeight)
    }
    activePoints?.let {
      drawStroke(
        canvas,
        it,
        DotsCorrectionStroke.DEFAULT_COLOR,
        18f,
        scaleWidth,
        scaleHeight,
      )
    }
  }

  private fun drawStroke(
    canvas: Canvas,
    points: List<DotsCorrectionPoint>,
    color: Int,
    heightDp: Float,
    scaleWidth: Float,
    scaleHeight: Float,
  ) {
    val start = points.firstOrNull() ?: return
    val end = points.last()
    // For example, 18dp at density 2 is 36px, so a start y of 0.5 in a 400px view spans 164 to 200
    // with a corner radius of 9.
    val strokeHeight = heightDp * resources.displayMetrics.density
    val y = start.y * scaleHeight
    val left = minOf(start.x, end.x) * scaleWidth
    val right = maxOf(start.x, end.x) * scaleWidth
    val radius = strokeHeight / 4f
    paint.color = color
    canvas.drawRoundRect(
      left,
      (y - strokeHeight).coerceAtLeast(0f),
      right,
      y.coerceAtMost(scaleHeight),
      radius,
      radius,
      paint,
    )
  }

  /**
   * The bar keeps its start y. Its x range only grows: down at 0.4 and a move to 0.6 gives
   * 0.4..0.6, and moving back to 0.5 keeps 0.4..0.6.
   */
  private fun updateActiveStroke(event: MotionEvent) {
    val points = activePoints ?: return
    val start = points.first()
    val end = toNormalizedPoint(event)
    val y = start.y
    val left = minOf(points.first().x, points.last().x, end.x)
    val right = maxOf(points.first().x, points.last().x, end.x)
    points[0] = DotsCorrectionPoint(left, y)
    points[1] = DotsCorrectionPoint(right, y)
  }

  /**
   * Drags past an edge pin to 0 or 1. Stored strokes scale with the view's current size when
   * drawn.
   */
  private fun toNormalizedPoint(event: MotionEvent): DotsCorrectionPoint = DotsCorrectionPoint(
    x = (event.x / width).coerceIn(0f, 1f),
    y = (event.y / height).coerceIn(0f, 1f),
  )
}
