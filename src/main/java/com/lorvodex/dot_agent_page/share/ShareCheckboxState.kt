/*
 * Checkbox states; the touch listener toggles only on SELECTABLE.
 */
package com.lorvodex.dot_agent_page.share

enum class ShareCheckboxState {
    SELECTABLE,
    DISABLED,
    HIDDEN
}
