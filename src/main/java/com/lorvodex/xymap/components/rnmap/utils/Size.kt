/*
 * Width and height pair; validateMarkerInfo rejects a marker whose width or height is zero or
 * below.
 */
package com.lorvodex.xymap.components.rnmap.utils

data class Size(val width: Float, val height: Float)
