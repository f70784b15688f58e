/*
 * Builds the bubble menu items. It takes the given actions or the default ones for the content
 * type, drops any that are disabled, lack a handler or lack an icon, and gives each a localized
 * label. When onActionSelected is set, each item's click calls it before the action's own handler.
 */
package com.lorvodex.dots.component.menu

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R

internal object DotsBubbleMenuBuilder {

    fun build(
        contentType: DotsBubbleContentType,
        showSearch: Boolean,
        handlers: DotsBubbleMenuHandlers,
        disabledActions: Set<DotsBubbleMenuAction>,
        actions: List<DotsBubbleMenuAction>?,
        onActionSelected: ((DotsBubbleMenuAction) -> Unit)?,
    ): List<DotsBubbleMenuItem> {
        // An explicit actions list, even an empty one, overrides the default spec.
        val resolvedActions = actions ?: DotsBubbleMenuSpec.actionsFor(contentType, showSearch)
        return resolvedActions.mapNotNull { action ->
            if (action in disabledActions) return@mapNotNull null
            val handler = handlers.handlerFor(action) ?: return@mapNotNull null
            val iconRes = iconResIds[action] ?: return@mapNotNull null
            // The wrapper runs the selection callback first, so it fires even if the handler then
            // throws.
            val finalHandler = if (onActionSelected != null) {
                {
                    onActionSelected(action)
                    handler()
                }
            } else {
                handler
            }
            DotsBubbleMenuItem(
                action = action,
                iconResId = iconRes,
                labelText = labelFor(action),
                onClick = finalHandler,
            )
        }
    }

    /**
     * Only these six actions can produce an item; SEARCH has no icon entry, so the build step
     * drops it.
     */
    private val iconResIds = mapOf(
        DotsBubbleMenuAction.COPY to R.drawable.dots_ic_quote_text_select_copy_v2,
        DotsBubbleMenuAction.EDIT to R.drawable.dots_ic_quote_text_select_edit_v2,
        DotsBubbleMenuAction.SAVE to R.drawable.dots_ic_bubble_menu_save_v2,
        DotsBubbleMenuAction.SHARE to R.drawable.dots_ic_bubble_menu_share_v2,
        DotsBubbleMenuAction.DELETE to R.drawable.dots_ic_bubble_menu_delete_v2,
        DotsBubbleMenuAction.SELECT_TEXT to R.drawable.dots_ic_bubble_menu_select_text_v2,
    )

    /**
     * Labels come from string resources through the app ability module; SEARCH has no string
     * resource and falls back to its track name.
     */
    private fun labelFor(action: DotsBubbleMenuAction): String {
        return when (action) {
            DotsBubbleMenuAction.COPY -> DotsModuleCenter.appAbilityModule.getString(R.string.action_copy)
            DotsBubbleMenuAction.EDIT -> DotsModuleCenter.appAbilityModule.getString(R.string.action_edit)
            DotsBubbleMenuAction.SAVE -> DotsModuleCenter.appAbilityModule.getString(R.string.action_save)
            DotsBubbleMenuAction.SHARE -> DotsModuleCenter.appAbilityModule.getString(R.string.action_share)
            DotsBubbleMenuAction.DELETE -> DotsModuleCenter.appAbilityModule.getString(R.string.action_delete)
            DotsBubbleMenuAction.SELECT_TEXT -> DotsModuleCenter.appAbilityModule.getString(R.string.action_select_text)
            DotsBubbleMenuAction.SEARCH -> action.trackName
        }
    }

}
