/*
 * Holds an optional click callback for each bubble menu action and maps an action to its callback.
 * SEARCH has no matching field, so it always maps to null.
 */
package com.lorvodex.dots.component.menu

internal data class DotsBubbleMenuHandlers(
    val onCopy: (() -> Unit)? = null,
    val onEdit: (() -> Unit)? = null,
    val onSave: (() -> Unit)? = null,
    val onShare: (() -> Unit)? = null,
    val onDelete: (() -> Unit)? = null,
    val onSelectText: (() -> Unit)? = null,
) {
    /**
     * Returns null for SEARCH and for any action whose callback was left at its null default, so
     * callers must handle a missing handler.
     */
    fun handlerFor(action: DotsBubbleMenuAction): (() -> Unit)? {
        return when (action) {
            DotsBubbleMenuAction.COPY -> onCopy
            DotsBubbleMenuAction.EDIT -> onEdit
            DotsBubbleMenuAction.SAVE -> onSave
            DotsBubbleMenuAction.SHARE -> onShare
            DotsBubbleMenuAction.DELETE -> onDelete
            DotsBubbleMenuAction.SELECT_TEXT -> onSelectText
            DotsBubbleMenuAction.SEARCH -> null
        }
    }
}
