/*
 * A copy entry for a text selection menu, shown with a skinned copy icon and a localized label.
 * When performed, it copies the selected text to the clipboard and shows a toast. It also reports
 * the click through the binder when a message is present.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import android.content.Context
import android.graphics.drawable.Drawable
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.diandian.R
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.redview.textview.selection.MenuItem
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class TextSelectionCopyMenuItem(
    private val context: Context,
    private val message: DotsAIMessage?,
    private val binder: DotsAIMessageItemBinder
) : MenuItem {
    /**
     * The drawable is resolved on each read, so it follows the skin in use at that moment.
     */
    override val icon: Drawable
        get() = SkinResourcesUtils.getSkinDrawable(
            com.lorvodex.sharesdk.R.drawable.dots_ic_quote_text_select_copy
        )

    override val text: CharSequence
        get() = context.getString(R.string.dot_agent_text_selection_menu_copy)

    override fun performAction(selectedText: String, position: Int): Boolean {
        ClipboardUtils.copy(context, "dots", selectedText)
        XHSToast.show(R.string.dot_agent_text_selection_copy_toast)
        message?.let { binder.trackCopyMenuClick(it) }
        return true
    }

}
