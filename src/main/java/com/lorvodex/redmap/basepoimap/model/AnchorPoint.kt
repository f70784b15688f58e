/*
 * Holds nullable x and y anchor values, both defaulting to 0.5.
 */
package com.lorvodex.redmap.basepoimap.model

data class AnchorPoint(val x: Double? = 0.5, val y: Double? = 0.5)
