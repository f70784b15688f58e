/*
 * Lays items out in a StaggeredGridLayoutManager with listConfig.column spans, using the same
 * half-spacing padding reduction and scrollEnable gate as the plain grid manager. Around animated
 * layouts it calls RecyclerView's private markItemDecorInsetsDirty through reflection on the
 * recyclerView given to the constructor, so decoration insets get recomputed. The reflected Method
 * is looked up in onLayoutChildren and reused by requestSimpleAnimationsInNextLayout, which does
 * nothing until a first layout has found it. Predictive item animations are turned off, and each
 * override defers to PatchProxy when it reports isSupported.
 */
package com.lorvodex.android.xycanvas.render.list.layoutmanager

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorvodex.android.xycanvas.render.list.ListConfig
import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

open class XYStaggeredGridLayoutManager(
    private val listConfig: ListConfig,
    orientation: Int,
    val recyclerView: RecyclerView,
    // 是否允许滚动
    private val scrollEnable: Boolean = true
) : StaggeredGridLayoutManager(listConfig.column, orientation) {

    /**
     * Holds the reflected method. It stays null until onLayoutChildren finds it, and it stays null
     * for good if the lookup failed.
     */
    private var markItemDecorInsetsDirty: Method? = null
    /**
     * Set once getDeclaredMethod throws NoSuchMethodException. After that, no lookup is tried
     * again, and the null Method turns every invoke into a no-op.
     */
    private var reflectError = false

    /**
     * 通过反射调用 RecyclerView.markItemDecorInsetsDirty，使 item decoration 的 insets 在动画前重新计算
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {

        if (PatchProxy.proxyVoid2Para(recycler,state,this, XYStaggeredGridLayoutManager::class.java,80903)){return}
        // As long as no lookup has failed, the method is looked up again on every layout pass and
        // the field is reassigned.
        if (!reflectError) {
            try {
                markItemDecorInsetsDirty =
                    RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
                markItemDecorInsetsDirty?.isAccessible = true
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                reflectError = true
            }
        }


        // Only passes that will run simple animations mark the insets dirty, and this happens
        // before super.onLayoutChildren. An IllegalAccessException or InvocationTargetException is
        // printed and the layout still continues.
        if (state.willRunSimpleAnimations()) {
            try {
                markItemDecorInsetsDirty?.invoke(recyclerView)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
        // An IndexOutOfBoundsException thrown by the base layout is logged under TAG and not
        // rethrown, so the pass ends there.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.logError(TAG, throwable = e, message = { "StaggeredGridLayoutManager onLayoutChildren error" })
        }
    }

    /**
     * Marks insets dirty right after the base request for simple animations. The receiver is the
     * constructor's recyclerView, not whichever view the manager is currently attached to.
     */
    override fun requestSimpleAnimationsInNextLayout() {
        if (PatchProxy.proxyVoid0Para(this, XYStaggeredGridLayoutManager::class.java,80906)){return}
        super.requestSimpleAnimationsInNextLayout()
        try {
            markItemDecorInsetsDirty?.invoke(recyclerView)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }
    /**
     * Returning false means RecyclerView runs no pre-layout pass for predictive animations with
     * this manager.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80908
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Boolean

        return false
    }

    /**
     * Uses the same rule as the plain grid manager: vertical lists lose itemSpacing / 2 on start,
     * end, left and right. For example, padding 20 with itemSpacing 9 gives 16. Horizontal lists
     * keep the base value.
     */
    override fun getPaddingStart(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80891
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int

        return super.getPaddingStart() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    override fun getPaddingEnd(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80894
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingEnd() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    override fun getPaddingLeft(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80896
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingLeft() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }

    override fun getPaddingRight(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80899
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingRight() - if (orientation == RecyclerView.VERTICAL) listConfig.itemSpacing / 2 else 0
    }


    /**
     * Horizontal lists lose lineSpacing / 2 on top and bottom; for example, padding 12 with
     * lineSpacing 8 gives 8. Vertical lists keep the base value.
     */
    override fun getPaddingTop(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80897
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingTop() - if (orientation == RecyclerView.VERTICAL) 0 else listConfig.lineSpacing / 2
    }

    override fun getPaddingBottom(): Int {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80902
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result as Int
        return super.getPaddingBottom() - if (orientation == RecyclerView.VERTICAL) 0 else listConfig.lineSpacing / 2
    }

    /**
     * True only when scrollEnable is set and the base manager scrolls on this axis, which for
     * StaggeredGridLayoutManager means horizontal orientation.
     */
    override fun canScrollHorizontally(): Boolean {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80909
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result  as Boolean


        return scrollEnable && super.canScrollHorizontally()
    }

    /**
     * True only when scrollEnable is set and the list is vertical.
     */
    override fun canScrollVertically(): Boolean {
        val patchProxyResult0 = PatchProxy.proxy0Para(
            this,
            XYStaggeredGridLayoutManager::class.java,
            80910
        )
        if (patchProxyResult0.isSupported) return patchProxyResult0.result  as Boolean

        return scrollEnable && super.canScrollVertically()
    }

    /**
     * TAG labels the log entry written when the base layout throws.
     */
    companion object {
        private const val TAG = "XYStaggeredGridLayoutManager"
    }

}
