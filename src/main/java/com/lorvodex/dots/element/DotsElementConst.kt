/*
 * Shared string constants for Dots thinking actions and template sources.
 */
package com.lorvodex.dots.element

const val DOTS_THINKING_ACTION_INIT = "init"

const val DOTS_TEMPLATE_SOURCE_HEADER = "dots_source_header"
