/*
 * Defines a fixed Dimension built from -2f and the string "auto".
 */
package com.lorvodex.android.xycanvas.data

class Auto : Dimension(-2f, "auto")
