/*
 * A Dimension subclass whose size and rawValue go straight to Dimension.
 */
package com.lorvodex.android.xycanvas.data

class Pt(size: Float, rawValue: String) : Dimension(size, rawValue)
