package com.lorvodex.dots.element.binder.input.menu

/**
 * Callback bundle: caller-side hooks for the product menu actions a given bubble can fire.
 * A null callback makes the action drop out of the menu built by [DotsBubbleMenuBuilder].
 */
data class DotsBubbleMenuHandlers(
    val onCopy: (() -> Unit)? = null,
    val onEdit: (() -> Unit)? = null,
    val onSave: (() -> Unit)? = null,
    val onShare: (() -> Unit)? = null,
    val onDelete: (() -> Unit)? = null,
    val onSelectText: (() -> Unit)? = null,
) {
    /**
     * The when must cover every action, so a new action must be mapped here before it compiles.
     */
    fun handlerFor(action: DotsBubbleMenuAction): (() -> Unit)? = when (action) {
        DotsBubbleMenuAction.COPY -> onCopy
        DotsBubbleMenuAction.EDIT -> onEdit
        DotsBubbleMenuAction.SAVE -> onSave
        DotsBubbleMenuAction.SHARE -> onShare
        DotsBubbleMenuAction.DELETE -> onDelete
        DotsBubbleMenuAction.SELECT_TEXT -> onSelectText
        // There is no callback field for SEARCH, so it never survives DotsBubbleMenuBuilder.build.
        DotsBubbleMenuAction.SEARCH -> null
    }
}
