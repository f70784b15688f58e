/*
 * Immutable pair of floating-point width and height values.
 */
package com.lorvodex.redmap.basepoimap.model

data class Size(val width: Float, val height: Float)
