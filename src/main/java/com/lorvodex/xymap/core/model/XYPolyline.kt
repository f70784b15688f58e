/*
 * Abstract base type whose only member, draw, every subclass must implement.
 */
package com.lorvodex.xymap.core.model

abstract class XYPolyline {
  abstract fun draw()
}
