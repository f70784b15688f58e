/*
 * No members of its own; both arguments are handed to Dimension.
 */
package com.lorvodex.android.xycanvas.data

class Px(size: Float, rawValue: String) : Dimension(size, rawValue)
