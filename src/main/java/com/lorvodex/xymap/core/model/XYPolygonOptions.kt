/*
 * Holds fill color, stroke color, zIndex and a list of points, with chained setters that each
 * return the same instance. Each setter and equals first pass their arguments to PatchProxy under
 * a numeric id. When isSupported is true, they return the proxy's result instead of running their
 * body. Although it is declared as a data class, it writes its own equals, hashCode and toString
 * over the same four properties.
 */
package com.lorvodex.xymap.core.model

import com.lorvodex.robust.PatchProxy
import java.util.Objects

/**
 * A data class copy() shares the points list with the original, but addPoint swaps in a fresh
 * list, so points added to one afterwards do not appear in the other.
 */
data class XYPolygonOptions(
  var fillColor: Int = 0,
  var points: MutableList<XYLatLng> = mutableListOf<XYLatLng>(),
  var strokeColor: Int = 0,
  var zIndex: Float = 99f
) {

  fun setFillColor(fillColor: Int): XYPolygonOptions {
    val patchProxyResult =
      PatchProxy.proxy1Para(
        Integer.valueOf(fillColor),
        this,
        XYPolygonOptions::class.java,
        21869
      )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYPolygonOptions
    }
    this.fillColor = fillColor
    return this
  }

  // Works on a copy of the current points and replaces the list.
  fun addPoint(point: XYLatLng): XYPolygonOptions {
    val patchProxyResult =
      PatchProxy.proxy1Para(
        point,
        this,
        XYPolygonOptions::class.java,
        21877
      )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYPolygonOptions
    }
    // For example, if points held three entries, a list the caller read or passed in earlier still
    // holds three, while points now holds four.
    val arrayList = points.toMutableList()
    arrayList.add(point)
    this.points = arrayList
    return this
  }

  fun setStrokeColor(strokeColor: Int): XYPolygonOptions {
    val patchProxyResult =
      PatchProxy.proxy1Para(strokeColor, this, XYPolygonOptions::class.java, 21873)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYPolygonOptions
    }
    this.strokeColor = strokeColor
    return this
  }

  fun setZIndex(zIndex: Float): XYPolygonOptions {
    val patchProxyResult =
      PatchProxy.proxy1Para(
        java.lang.Float.valueOf(zIndex),
        this,
        XYPolygonOptions::class.java,
        21875
      )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYPolygonOptions
    }
    this.zIndex = zIndex
    return this
  }

  override fun equals(other: Any?): Boolean {
    val patchProxyResult =
      PatchProxy.proxy1Para(
        other,
        this,
        XYPolygonOptions::class.java,
        21884
      )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Boolean
    }
    if (this === other) {
      return true
    }
    if (other !is XYPolygonOptions) {
      return false
    }
    // Points are compared by list equality, so the same points in another order make two options
    // unequal; zIndex uses Float.equals, which treats NaN as equal to NaN.
    return Objects.equals(
      Integer.valueOf(fillColor),
      Integer.valueOf(other.fillColor)
    ) && Objects.equals(
      points,
      other.points
    ) && Objects.equals(
      Integer.valueOf(strokeColor),
      Integer.valueOf(other.strokeColor)
    ) && Objects.equals(
      java.lang.Float.valueOf(zIndex),
      java.lang.Float.valueOf(other.zIndex)
    )
  }

  /**
   * Unlike equals, this skips PatchProxy; the colors are added in directly and zIndex adds its
   * bits, which matches the Float.equals test.
   */
  override fun hashCode(): Int {
    var result = fillColor
    result = 31 * result + points.hashCode()
    result = 31 * result + strokeColor
    result = 31 * result + zIndex.toBits()
    return result
  }

  override fun toString(): String {
    return "XYPolygonOptions(fillColor=$fillColor, points=$points, strokeColor=$strokeColor, zIndex=$zIndex)"
  }

}
