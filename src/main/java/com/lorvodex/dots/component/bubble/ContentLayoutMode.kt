/*
 * Lists the two content layout modes, Immediate and Progressive.
 */
package com.lorvodex.dots.component.bubble

enum class ContentLayoutMode {
    Immediate,
    Progressive,
}
