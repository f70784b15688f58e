/*
 * Supplies one blank footer row whose height callers can change at any time. The adapter always
 * reports a single item of one view type and builds a plain View with full width and the current
 * footerHeight. It remembers the most recently created or bound holder in boundHolder, so
 * setFooterHeight can resize the live row directly. Recycling that holder clears the reference.
 */
package com.lorvodex.dot_agent_page.agent.content.message.anchor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

class DotsAnchorFooterAdapter : RecyclerView.Adapter<DotsAnchorFooterAdapter.FooterViewHolder>() {

    /**
     * TYPE_ANCHOR_FOOTER is the only view type this adapter reports.
     */
    companion object {
        const val TYPE_ANCHOR_FOOTER = 0x70000001
    }

    /**
     * Always 0 or more, because setFooterHeight clamps it; new and rebound rows read it.
     */
    private var footerHeight: Int = 0
    /**
     * The holder currently showing the footer, or null after it is recycled; setFooterHeight
     * resizes it in place.
     */
    private var boundHolder: FooterViewHolder? = null

    override fun getItemCount(): Int {
        // Each method first asks PatchProxy; when isSupported, its result replaces the body below.
        val result = PatchProxy.proxy0Para(this, DotsAnchorFooterAdapter::class.java, 77267)
        if (result.isSupported) {
            return result.result as Int
        }
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy1Para(position, this, DotsAnchorFooterAdapter::class.java, 77268)
        if (result.isSupported) {
            return result.result as Int
        }
        return TYPE_ANCHOR_FOOTER
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FooterViewHolder {
        val result = PatchProxy.proxy2Para(
            parent,
            viewType,
            this,
            DotsAnchorFooterAdapter::class.java,
            77263,
        )
        if (result.isSupported) {
            return result.result as FooterViewHolder
        }
        // A bare View works as the footer because only its height matters.
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            footerHeight,
        )
        return FooterViewHolder(view).also { holder ->
            boundHolder = holder
        }
    }

    override fun onBindViewHolder(
        holder: FooterViewHolder,
        position: Int
    ) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                position,
                this,
                DotsAnchorFooterAdapter::class.java,
                77265,
            )
        ) {
            return
        }
        // Reapplies the stored height, since a reused holder may carry an older height.
        holder.setHeight(footerHeight)
        boundHolder = holder
    }

    override fun onViewRecycled(holder: FooterViewHolder) {
        if (PatchProxy.proxyVoid1Para(
                holder,
                this,
                DotsAnchorFooterAdapter::class.java,
                77266,
            )
        ) {
            return
        }
        super.onViewRecycled(holder)
        // The identity check keeps a newer bound holder from being cleared when a different one is
        // recycled.
        if (boundHolder === holder) {
            boundHolder = null
        }
    }

    fun setFooterHeight(height: Int) {
        if (PatchProxy.proxyVoid1Para(
                height,
                this,
                DotsAnchorFooterAdapter::class.java,
                77261,
            )
        ) {
            return
        }
        // Negative heights become 0; for example, -5 stores 0, and a later call with 0 then
        // returns early.
        val safeHeight = height.coerceAtLeast(0)
        if (safeHeight == footerHeight) return
        footerHeight = safeHeight
        // With no bound holder, only the stored value changes; the next bind applies it.
        boundHolder?.setHeight(safeHeight)
    }

    class FooterViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun setHeight(height: Int) {
            if (PatchProxy.proxyVoid1Para(
                    height,
                    this,
                    FooterViewHolder::class.java,
                    77269,
                )
            ) {
                return
            }
            val params = itemView.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height,
            )
            // Reassigning layoutParams requests a new layout, so it is skipped when the height
            // already matches.
            if (params.height == height) return
            params.height = height
            itemView.layoutParams = params
        }
    }
}
