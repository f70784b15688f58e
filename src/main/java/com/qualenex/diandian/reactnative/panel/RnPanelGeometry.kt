/*
 * Holds the sizes and full-screen flag that describe one panel layout.
 */
package com.qualenex.diandian.reactnative.panel

data class RnPanelGeometry(
    val layoutHeight: Int,
    val peekHeight: Int,
    val fullScreen: Boolean,
    val imeBottom: Int,
)
