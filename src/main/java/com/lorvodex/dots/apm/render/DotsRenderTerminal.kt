/*
 * Pairs an integer terminal status with a text reason as an immutable value.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderTerminal(
    val status: Int,
    val reason: String,
)
