/*
 * Groups the input bar with its features, attachment limit, layout slots, appearance, host and
 * cleanup registry into one immutable value; tracker may be null.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputFeature

data class InputBarMountContext(
    val inputBar: InputBar,
    val features: List<InputFeature>,
    val maxAttachments: Int,
    val slots: InputBarSlots,
    val appearance: InputBarAppearance,
    val host: InputBarHost,
    val cleanup: InputBarCleanupRegistry,
    val tracker: InputBarTracker?
)
