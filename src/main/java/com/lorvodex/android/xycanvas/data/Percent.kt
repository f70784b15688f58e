/*
 * Adds no members; size and rawValue pass straight to Dimension.
 */
package com.lorvodex.android.xycanvas.data

class Percent(size: Float, rawValue: String) : Dimension(size, rawValue)
