/*
 * An empty animator base whose internal constructor limits subclassing to this module.
 */
package com.lorvodex.xymap.core.model

abstract class XYMarkerAnimator internal constructor()
