package com.lorvodex.widgets

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.robust.PatchProxy

/**
 * Draws the theme's `listDivider` drawable below each visible child except the last, and reserves
 * the divider's height above every item except adapter position 0. The drawable is loaded on first
 * use from the parent's context, so both `onDraw` and `getItemOffsets` call `ensureDivider` before
 * reading it.
 */
class DividerItemDecoration : RecyclerView.ItemDecoration() {
    private lateinit var divider: Drawable

    private fun ensureDivider(parent: RecyclerView) {
        if (!::divider.isInitialized) {
            val a = parent.context.obtainStyledAttributes(ATTRS)
            // Throws if the theme defines no `listDivider`.
            divider = a.getDrawable(0)!!
            a.recycle()
        }
    }
    
    fun drawVertical(c: Canvas, parent: RecyclerView) {
        if (PatchProxy.proxyVoid2Para(c, parent, this, DividerItemDecoration::class.java, 69049)) {
            return
        }
        ensureDivider(parent)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // With fewer than two children there is nothing between items, so no divider is drawn.
        if (childCount < 2) {
            return
        }
        
        // Stopping at `childCount - 1` leaves the last visible child without a divider. For
        // example, a 2 px divider under a child whose bottom is at 100 gets bounds from 100 to
        // 102.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + this.divider.getIntrinsicHeight()
            this.divider.setBounds(left, top, right, bottom)
            this.divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        if (PatchProxy.proxyVoid3Para(outRect, position, parent, this, DividerItemDecoration::class.java, 69054)) {
            return
        }
        ensureDivider(parent)
        // The space is reserved above an item, matching the divider that `drawVertical` paints
        // below the item before it.
        outRect.top = if (position == 0)
            0
        else
            this.divider.getIntrinsicHeight()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView) {
        if (PatchProxy.proxyVoid2Para(c, parent, this, DividerItemDecoration::class.java, 69046)) {
            return
        }
        this.drawVertical(c, parent)
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
