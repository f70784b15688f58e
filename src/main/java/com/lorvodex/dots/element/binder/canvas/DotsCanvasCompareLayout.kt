/*
 * Draws two adjacent filled quadrilaterals with separately rounded corners behind the layout's
 * children, splitting the width by a percentage and slanting the boundary between them.
 * setAttributes stores the settings and invalidates. onDraw then derives the left width, calls
 * drawArea once per area and reports both widths. drawArea turns four vertices into edge
 * directions, inward normals and corner bisectors, places each corner circle and traces one Path
 * of lines and arcs into the shared paint and path.
 */
package com.lorvodex.dots.element.binder.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

internal class DotsCanvasCompareLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

  /** 分割百分比 */
  private var percent = 0.5f

  /** 两边区域的最小宽度 */
  private var areaMinWidth = 0

  /** 左边区域延申长度 */
  private var areaExtendLength = 0

  /** 左边区域圆角 */
  private var areaLeftCorners = listOf(0, 0, 0, 0)

  /** 右边区域圆角 */
  private var areaRightCorners = listOf(0, 0, 0, 0)

  /** 左边区域背景色 */
  private var areaLeftbackgroundColor = 0

  /** 右边区域背景色 */
  private var areaRightbackgroundColor = 0

  /** 两个区域中间的间隔 */
  private var spacing = 0

  /**
   * Runs at the end of every onDraw rather than after measuring, so it fires on each redraw.
   */
  private var doMeasureFinish: ((leftWidth: Int, rightWidth: Int) -> Unit)? = null

  init {
    // ViewGroups skip onDraw by default, so without this the areas would not be drawn.
    setWillNotDraw(false)
  }

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  private val path = Path()


  /**
   * These are overwritten from the corner list at the start of each drawArea call, in the order
   * top-left, top-right, bottom-right, bottom-left, so the list needs four entries.
   */
  private var corner0 = 0
  private var corner1 = 0
  private var corner2 = 0
  private var corner3 = 0

  /**
   * These are called by name rather than as operators, and each returns a new PointF.
   */
  fun PointF.minus(other: PointF): PointF {
    return PointF(this.x - other.x, this.y - other.y)
  }

  fun PointF.plus(other: PointF): PointF {
    return PointF(this.x + other.x, this.y + other.y)
  }

  fun PointF.times(k: Float): PointF {
    return PointF(this.x * k, this.y * k)
  }

  private fun normalized(v: PointF): PointF {
    val l = hypot(v.x.toDouble(), v.y.toDouble()).toFloat()
    // A zero-length vector comes back as the same instance.
    return if (l > 0f) PointF(v.x / l, v.y / l) else v
  }

  // 单位向量与法向量
  private fun unitAndNormal(e: PointF): Pair<PointF, PointF> {
    val len = hypot(e.x.toDouble(), e.y.toDouble()).toFloat()
    if (len == 0f) return PointF(0f, 0f) to PointF(0f, 0f)
    val u = PointF(e.x / len, e.y / len)
    // The vertices are visited top-left, top-right, bottom-right, bottom-left with screen y
    // growing downward, so this normal points into the shape; the top edge u=(1,0) gives n=(0,1).
    val n = PointF(-u.y, u.x) // 左侧法向
    return u to n
  }

  private fun getAngle(point: PointF): Float {
    return atan2(point.y.toDouble(), point.x.toDouble()).toFloat()
  }

  /**
   * The inputs are unit vectors, so the dot product is the cosine and the result is their angle in
   * radians, from 0 to π.
   */
  private fun calculateDegree(v1: PointF, v2: PointF): Float {
    // 防止浮点误差导致 acos(>1) 得NaN
    val dot = (v1.x * v2.x + v1.y * v2.y)
    return acos(min(1f, max(-1f, dot)).toDouble()).toFloat()
  }

  private fun drawArea(
    canvas: Canvas,
    topLeft: PointF,
    bottomLeft: PointF,
    topRight: PointF,
    bottomRight: PointF,
    corner: List<Int>,
    color: Int) {
    paint.color = color
    paint.style = Paint.Style.FILL
    paint.isAntiAlias = true
    corner0 = corner[0]
    corner1 = corner[1]
    corner2 = corner[2]
    corner3 = corner[3]
    // 边向量
    val e01 = topRight.minus(topLeft) // 顶边
    val e12 = bottomRight.minus(topRight) // 右边
    val e23 = bottomLeft.minus(bottomRight) // 底边
    val e30 = topLeft.minus(bottomLeft) // 左边

    // 单位向量与法向量
    val (u01, n01) = unitAndNormal(e01) // 顶边
    val (u12, n12) = unitAndNormal(e12) // 右边
    val (u23, n23) = unitAndNormal(e23) // 底边
    val (u30, n30) = unitAndNormal(e30) // 左边

    // 角平分线方向（单位向量）
    val c0 = normalized(n01.plus(n30)) // 左上角平分线
    val c1 = normalized(n01.plus(n12)) // 右上角平分线
    val c2 = normalized(n12.plus(n23)) // 右下角平分线
    val c3 = normalized(n23.plus(n30)) // 左下角平分线
    // This is the distance from the vertex along the bisector to the arc center. Every corner
    // touches a horizontal edge, so |c.y| is the sine of half the corner angle and the value
    // equals r/|cy|. For a right angle with r=10, c0≈(0.707,0.707), s0≈14.14, and the center sits
    // (10,10) from the vertex.
    val s0 = hypot(corner0.toDouble(), (corner0 * abs((c0.x / c0.y))).toDouble()).toFloat()
    val s1 = hypot(corner1.toDouble(), (corner1 * abs((c1.x / c1.y))).toDouble()).toFloat()
    val s2 = hypot(corner2.toDouble(), (corner2 * abs((c2.x / c2.y))).toDouble()).toFloat()
    val s3 = hypot(corner3.toDouble(), (corner3 * abs((c3.x / c3.y))).toDouble()).toFloat()
    // 圆弧圆心
    val center0 = topLeft.plus(c0.times(s0))
    val center1 = topRight.plus(c1.times(s1))
    val center2 = bottomRight.plus(c2.times(s2))
    val center3 = bottomLeft.plus(c3.times(s3))

    // 圆弧与边的切点
    val contactPoint0 = center0.minus(n30.times(corner0.toFloat()))
    val contactPoint1 = center1.minus(n01.times(corner1.toFloat()))
    val contactPoint2 = center2.minus(n12.times(corner2.toFloat()))
    val contactPoint3 = center3.minus(n23.times(corner3.toFloat()))

    path.reset()
    // 起点在左上角的切点
    path.moveTo(contactPoint0.x, contactPoint0.y)

    // 左上角 ( corner0 )
    if (corner0 > 0) {
      // The sweep is the turn between the two edges, and the start points from the center back to
      // the tangent point. In the right-angle example start0=-180° and sweep0=90°, measured
      // clockwise on screen, and the false flag joins the arc to the current point.
      val sweep0 = Math.toDegrees(calculateDegree(u01, u30).toDouble()).toFloat()
      val start0 = Math.toDegrees((getAngle(u30) - Math.PI / 2).toDouble()).toFloat()
      path.arcTo(
        center0.x - corner0,
        center0.y - corner0,
        center0.x + corner0,
        center0.y + corner0,
        start0,
        sweep0,
        false
      )
    }

    // 顶边直线：切点0 -> 切点1
    path.lineTo(contactPoint1.x, contactPoint1.y)

    // 右上角 ( corner1 )
    if (corner1 > 0) {
      val sweep1 = Math.toDegrees(calculateDegree(u12, u01).toDouble()).toFloat()
      val start1 = Math.toDegrees((getAngle(u01) - Math.PI / 2).toDouble()).toFloat()
      path.arcTo(
        center1.x - corner1,
        center1.y - corner1,
        center1.x + corner1,
        center1.y + corner1,
        start1,
        sweep1,
        false
      )
    }

    // 右边直线：切点1 -> 切点2
    path.lineTo(contactPoint2.x, contactPoint2.y)

    // 右下角 ( corner2 )
    if (corner2 > 0) {
      val sweep2 = Math.toDegrees(calculateDegree(u23, u12).toDouble()).toFloat()
      val start2 = Math.toDegrees((getAngle(u12) - Math.PI / 2).toDouble()).toFloat()
      path.arcTo(
        center2.x - corner2,
        center2.y - corner2,
        center2.x + corner2,
        center2.y + corner2,
        start2,
        sweep2,
        false
      )
    }

    // 底边直线：切点2 -> 切点3
    path.lineTo(contactPoint3.x, contactPoint3.y)

    // 左下角 ( corner3 )
    if (corner3 > 0) {
      val sweep3 = Math.toDegrees(calculateDegree(u30, u23).toDouble()).toFloat()
      val start3 = Math.toDegrees((getAngle(u23) - Math.PI / 2).toDouble()).toFloat()
      path.arcTo(
        center3.x - corner3,
        center3.y - corner3,
        center3.x + corner3,
        center3.y + corner3,
        start3,
        sweep3,
        false
      )
    }

    // 左边直线：切点3 -> 切点0（闭合）
    path.lineTo(contactPoint0.x, contactPoint0.y)
    path.close()

    canvas.drawPath(path, paint)
  }


  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // 算左边区域宽度
    var calculatePercent = (width - spacing - areaExtendLength) * percent
    // The available width excludes the spacing and the slant. With width 400, spacing 8, extend 20
    // and percent 0.5, the result is 186, clamped to [100, 272] when areaMinWidth is 100.
    if (calculatePercent < areaMinWidth) {
      calculatePercent = areaMinWidth.toFloat()
    } else if (calculatePercent > (width - spacing - areaExtendLength) - areaMinWidth) {
      calculatePercent = ((width - spacing - areaExtendLength) - areaMinWidth).toFloat()
    }
    // 绘制左边
    drawArea(
      canvas,
      PointF(0f, 0f),
      PointF(0f, height.toFloat()),
      PointF(calculatePercent, 0f),
      PointF((calculatePercent + areaExtendLength), height.toFloat()),
      areaLeftCorners,
      areaLeftbackgroundColor
    )

    // This edge is parallel to the left area's slanted edge and sits spacing further right,
    // running from x=194 at the top to x=214 at the bottom in the example.
    drawArea(
      canvas,
      PointF(calculatePercent + spacing, 0f),
      PointF((calculatePercent  + spacing + areaExtendLength), height.toFloat()),
      PointF(width.toFloat(), 0f),
      PointF(width.toFloat(), height.toFloat()),
      areaRightCorners,
      areaRightbackgroundColor
    )
    // 回调左右的宽度
    doMeasureFinish?.invoke(calculatePercent.toInt(), ((width - calculatePercent  - areaExtendLength) - spacing).toInt())
  }

  /**
   * A later call replaces every setting, including the callback.
   */
  fun setAttributes(
    percent: Float,
    spacing: Int,
    areaMinWidth: Int,
    areaExtendLength: Int,
    areaLeftbackgroundColor: Int,
    areaRightbackgroundColor: Int,
    areaLeftCorners: List<Int>,
    areaRightCorners: List<Int>,
    doMeasureFinish: (leftWidth: Int, rightWidth: Int) -> Unit) {
    this.percent = percent
    this.spacing = spacing
    this.areaMinWidth = areaMinWidth
    this.areaExtendLength = areaExtendLength
    this.areaLeftbackgroundColor = areaLeftbackgroundColor
    this.areaRightbackgroundColor = areaRightbackgroundColor
    this.areaLeftCorners = areaLeftCorners
    this.areaRightCorners = areaRightCorners
    this.doMeasureFinish = doMeasureFinish
    invalidate()
  }

}
