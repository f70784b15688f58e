/*
 * Lists the four map styles: normal, satellite, dark and 3D.
 */
package com.lorvodex.xymap.core.model

enum class XYMapType {
    MAP_TYPE_NORMAL,
    MAP_TYPE_SATELLITE,
    MAP_TYPE_DARK,
    MAP_TYPE_NEW_3D_IMMERSIVE
}
