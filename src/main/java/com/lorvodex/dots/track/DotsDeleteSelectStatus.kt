/*
 * Whether an item is selected for deletion, held as a lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsDeleteSelectStatus(val value: String) {
    SELECTED("selected"),
    NOT_SELECTED("not_selected")
}
