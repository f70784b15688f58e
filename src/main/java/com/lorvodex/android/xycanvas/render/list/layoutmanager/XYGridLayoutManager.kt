/*
 * Lays items out in a GridLayoutManager whose span count comes from listConfig.column, and shrinks
 * the reported padding by half the configured spacing on the cross-axis edges. Vertical lists lose
 * item spacing on start, end, left and right, and horizontal lists lose line spacing on top and
 * bottom. Every override first asks PatchProxy, and when it reports isSupported it returns that
 * result instead of the code below. Scrolling on an axis is allowed only when scrollEnable is true
 * and the base manager would scroll that way.
 */
package com.lorvodex.android.xycanvas.render.list.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.render.list.ListConfig
import com.lorvodex.robust.PatchProxy

/**
 * 按 ListConfig 的列数布局，并根据 item 间距和行距调整 padding
 */
open class XYGridLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    private val listConfig: ListConfig,
    // 是否允许滚动
    private val scrollEnable: Boolean = true
) :
    GridLayoutManager(context, listConfig.column, orientation, false) {

    /**
     * In vertical orientation the start edge loses itemSpacing / 2, using integer division:
     * padding 16 with itemSpacing 10 gives 11, and with itemSpacing 7 gives 13. No lower bound is
     * applied, so padding 2 with itemSpacing 10 gives -3. Horizontal lists get the base value
     * unchanged.
     */
    override fun getPaddingStart(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80853
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int

        return super.getPaddingStart() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    override fun getPaddingEnd(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80854
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingEnd() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    /**
     * Left and right repeat the start/end reduction, so callers using either the absolute or the
     * relative getters see the same value.
     */
    override fun getPaddingLeft(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80855
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int

        return super.getPaddingLeft() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }

    override fun getPaddingRight(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80857
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int

        return super.getPaddingRight() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    /**
     * Top and bottom are adjusted only for horizontal lists, by lineSpacing / 2; for example,
     * padding 12 with lineSpacing 6 gives 9. Vertical lists return the base padding.
     */
    override fun getPaddingTop(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80856
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int



        return super.getPaddingTop() - if (orientation == RecyclerView.VERTICAL) 0 else listConfig.lineSpacing / 2
    }

    override fun getPaddingBottom(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80858
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingBottom() - if (orientation == RecyclerView.VERTICAL) 0 else listConfig.lineSpacing / 2
    }


    /**
     * The base grid scrolls horizontally only in horizontal orientation, so this is true only for
     * a horizontal list with scrollEnable set. Setting scrollEnable to false blocks scrolling on
     * both axes.
     */
    override fun canScrollHorizontally(): Boolean {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80859
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Boolean


        return scrollEnable && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYGridLayoutManager::class.java,
            80860
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Boolean

        return scrollEnable && super.canScrollVertically()
    }

}
