/*
 * Lists the two visibility states a system bar can have.
 */
package com.lorvodex.systembar

enum class BarVisibility {
    VISIBLE,
    HIDDEN
}
