/*
 * Abstract base type for a ground overlay, with no members of its own.
 */
package com.lorvodex.xymap.core.model

abstract class XYGroundOverlay
