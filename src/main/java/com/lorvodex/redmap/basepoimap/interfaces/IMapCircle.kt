/*
 * Declares how callers add, remove and clear MultiCircle overlays on the map.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.MultiCircle

/**
 * Circle overlay capabilities.
 */
interface IMapCircle {
    fun removeCircle(circle: MultiCircle)
    fun addCircle(circle: MultiCircle)
    fun clearCircles()
}
