/*
 * Turns a bubble's content type into ready-to-render menu items. It asks DotsBubbleMenuSpec for
 * the actions, then looks up each action's caller handler, icon and label. Items keep the spec's
 * order because mapNotNull preserves it. An optional per-click hook is folded into each item's
 * click.
 */
package com.lorvodex.dots.element.binder.input.menu

import com.lorvodex.language.XYLanguageCenter
import com.lorvodex.rebeka.dots.R

/**
 * Takes spec decisions + caller-provided [DotsBubbleMenuHandlers],
 * produces the [DotsBubbleMenuItem] list ready to render.
 *
 * Drops any spec item that is disabled, has no handler wired (the handler lookup
 * returns null) or has no icon.
 */
object DotsBubbleMenuBuilder {

    /**
     * Leading icon per action; actions without an entry are not shown.
     */
    private val ACTION_ICON: Map<DotsBubbleMenuAction, Int> = mapOf(
        DotsBubbleMenuAction.COPY to R.drawable.dots_ic_quote_text_select_copy_v2,
        DotsBubbleMenuAction.EDIT to R.drawable.dots_ic_quote_text_select_edit_v2,
        DotsBubbleMenuAction.SAVE to R.drawable.dots_ic_bubble_menu_save_v2,
        DotsBubbleMenuAction.SHARE to R.drawable.dots_ic_bubble_menu_share_v2,
        DotsBubbleMenuAction.DELETE to R.drawable.dots_ic_bubble_menu_delete_v2,
        DotsBubbleMenuAction.SELECT_TEXT to R.drawable.dots_ic_bubble_menu_select_text_v2,
    )

    /**
     * The six actions with resources get a localized string; SEARCH has no resource branch and
     * shows its trackName as is. The when is exhaustive over the enum, so a new action needs a new
     * branch here.
     */
    private fun labelText(action: DotsBubbleMenuAction): String = when (action) {
        DotsBubbleMenuAction.COPY -> XYLanguageCenter.getLocalizedString(R.string.action_copy)
        DotsBubbleMenuAction.EDIT -> XYLanguageCenter.getLocalizedString(R.string.action_edit)
        DotsBubbleMenuAction.SAVE -> XYLanguageCenter.getLocalizedString(R.string.action_save)
        DotsBubbleMenuAction.SHARE -> XYLanguageCenter.getLocalizedString(R.string.action_share)
        DotsBubbleMenuAction.DELETE -> XYLanguageCenter.getLocalizedString(R.string.action_delete)
        DotsBubbleMenuAction.SELECT_TEXT -> XYLanguageCenter.getLocalizedString(R.string.action_select_text)
        DotsBubbleMenuAction.SEARCH -> action.trackName
    }

    /**
     * @param onEachItemClick optional hook, called before the item's handler runs.
     */
    fun build(
        contentType: DotsBubbleContentType,
        forSingleWord: Boolean,
        handlers: DotsBubbleMenuHandlers,
        disabledActions: Set<DotsBubbleMenuAction> = emptySet(),
        onEachItemClick: ((DotsBubbleMenuAction) -> Unit)? = null,
    ): List<DotsBubbleMenuItem> {
        // The result depends on both contentType and forSingleWord; whatever list the spec returns
        // sets the order and upper bound of the menu.
        val actions = DotsBubbleMenuSpec.getActions(contentType, forSingleWord)
        return actions.mapNotNull { action ->
            if (action in disabledActions) return@mapNotNull null
            // SEARCH always drops at this step, since handlerFor returns null for it.
            val onClick = handlers.handlerFor(action) ?: return@mapNotNull null
            val iconRes = ACTION_ICON[action] ?: return@mapNotNull null
            // With a hook, clicking reports the action first and then runs the handler; without
            // one, the caller's handler is stored unwrapped.
            val decoratedClick: () -> Unit = if (onEachItemClick != null) {
                {
                    onEachItemClick(action)
                    onClick()
                }
            } else {
                onClick
            }
            // The label is resolved once at build time and stored as a plain String, so it
            // reflects the language current when build runs.
            DotsBubbleMenuItem(
                action = action,
                iconResId = iconRes,
                labelText = labelText(action),
                onClick = decoratedClick,
            )
        }
    }
}
