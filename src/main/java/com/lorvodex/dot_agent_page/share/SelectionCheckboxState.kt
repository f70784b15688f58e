/*
 * Three display states for a selection checkbox: selectable, disabled, hidden.
 */
package com.lorvodex.dot_agent_page.share

enum class SelectionCheckboxState {
    SELECTABLE,
    DISABLED,
    HIDDEN
}
