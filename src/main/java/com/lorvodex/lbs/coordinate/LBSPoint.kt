/*
 * Mutable point whose two coordinates both default to zero.
 */
package com.lorvodex.lbs.coordinate

data class LBSPoint(
    var x: Double = 0.0,
    var y: Double = 0.0
)
