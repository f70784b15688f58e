package com.lorvodex.dots.component.input.ui

/**
 * Clipping flags for the InputBar layers; a null value leaves the flag unset.
 */
data class InputBarClippingConfig(
    val clipToOutline: Boolean? = null,
    val clipChildren: Boolean? = null,
    val clipToPadding: Boolean? = null
)
