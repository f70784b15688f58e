/*
 * Wraps a project menu item as a text selection MenuItem and reports clicks through onItemClick.
 */
package com.qualenex.diandian.textselection

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import com.lorvodex.redview.textview.selection.MenuItem

import com.qualenex.diandian.model.MenuItem as ProjectMenuItem

/**
 * Adapter to convert project MenuItem to TextSelection MenuItem
 */
class ProjectMenuItemAdapter(
    private val context: Context,
    val projectMenuItem: ProjectMenuItem,
    private val onItemClick: (ProjectMenuItem) -> Unit
) : MenuItem {

    override val text: CharSequence
        get() = projectMenuItem.title

    /**
     * The drawable is looked up on every read. If iconResId yields null, the platform help icon is
     * used instead, and the !! throws only if that lookup also returns null.
     */
    override val icon: Drawable
        get() = ContextCompat.getDrawable(context, projectMenuItem.iconResId)
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_help)!!

    /**
     * selectedText and index are ignored; only the wrapped item reaches the callback, and the
     * click is always reported as consumed.
     */
    override fun performAction(selectedText: String, index: Int): Boolean {
        onItemClick(projectMenuItem)
        return true
    }
}
