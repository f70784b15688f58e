package com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar

/**
 * Checkbox appearance derived from the current tab's result by BottomConfirmBarViewModel.
 */
enum class CheckboxState {
    NONE,
    DISABLE,
    ALL
}
