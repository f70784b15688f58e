/*
 * Schedules a strip refresh whenever a child view attaches to the RecyclerView; on detach it only
 * consults PatchProxy and otherwise does nothing.
 */
package com.lorvodex.dots.component.outfit.page

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageStripChildListener1 : RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Must be set before the first attach event, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var page: DotsOutfitPage

    override fun onChildViewAttachedToWindow(view: View) {
        if (PatchProxy.proxyVoid1Para(view, this, DotsOutfitPageStripChildListener1::class.java, 96981)) {
            return
        }
        page.scheduleStripRefresh()
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        if (PatchProxy.proxyVoid1Para(view, this, DotsOutfitPageStripChildListener1::class.java, 96982)) {
            return
        }
    }
}
