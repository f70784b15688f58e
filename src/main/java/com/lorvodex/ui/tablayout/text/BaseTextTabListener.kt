/*
 * Restyles a tab's label as the selection changes, using the sizes, bold flags and icons held by
 * text. Selected and reselected tabs both get the selected style, and an unselected tab gets the
 * unselected one. The icon comes from the tab's tag and is applied only when that tag is a
 * DrawableAttribute.
 */
package com.lorvodex.ui.tablayout.text

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy

class BaseTextTabListener : TabLayout.OnTabSelectedListener {

    /**
     * Must be assigned before the listener is attached to a TabLayout, because every callback
     * reads it.
     */
    lateinit var text: BaseText

    override fun onTabReselected(tab: TabLayout.Tab?) {

        if (PatchProxy.proxyVoid1Para(tab, this, BaseTextTabListener::class.java, 68779)) {
            return
        }
        val textView = text.findTextView(tab)

        textView?.let {

            // With one argument, setTextSize takes the value in sp, so the default 14f means 14
            // sp.
            it.setTextSize(text.selectedTextSize)

            // Fake bold thickens the drawn glyphs on the paint without switching the typeface.
            it.paint?.isFakeBoldText = text.selectedBold
        }

        val drawableAttribute = tab?.tag as? DrawableAttribute

        if (drawableAttribute != null)
            text.applyDrawable(textView, drawableAttribute, true)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

        if (PatchProxy.proxyVoid1Para(tab, this, BaseTextTabListener::class.java, 68786)) {
            return
        }

        val textView = text.findTextView(tab)

        textView?.let {

            it.setTextSize(text.selectedTextSize)

            it.paint?.isFakeBoldText = text.selectedBold
        }

        val drawableAttribute = tab?.tag as? DrawableAttribute

        if (drawableAttribute != null)
            text.applyDrawable(textView, drawableAttribute, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (PatchProxy.proxyVoid1Para(tab, this, BaseTextTabListener::class.java, 68782)) {
            return
        }
        val textView = text.findTextView(tab)

        textView?.let {

            it.setTextSize(text.unselectedTextSize)

            it.paint?.isFakeBoldText = text.unselectedBold
        }

        val drawableAttribute = tab?.tag as? DrawableAttribute

        if (drawableAttribute != null)
            text.applyDrawable(textView, drawableAttribute, false)
    }
}
