/*
 * Abstract base that requires each subclass to supply draw.
 */
package com.lorvodex.xymap.core.model

abstract class XYPolygon {
  abstract fun draw()
}
