/*
 * Integer snapshot insets; the constructor order is left, top, bottom, right.
 */
package com.lorvodex.redmap.basepoimap.model

data class SnapShotInsets(val left: Int, val top: Int, val bottom: Int, val right: Int)
