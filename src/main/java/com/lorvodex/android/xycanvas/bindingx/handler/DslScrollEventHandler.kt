/*
 * Feeds the scroll position of a RecyclerView, NestedScrollView or ScrollView into BindingX scroll
 * handling. onCreate accepts a source only if its view is one of these three types. onStart then
 * attaches a listener suited to that type and remembers both the view and the listener. Every
 * scroll change goes through handleScroll, which passes absolute offsets plus deltas to
 * handleScrollEvent. onDisable and onDestroy detach the listener by way of the stored view and
 * listener, so those fields must match what onStart attached.
 */
package com.lorvodex.android.xycanvas.bindingx.handler

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.bindingx.core.PlatformManager
import com.alibaba.android.bindingx.core.internal.AbstractScrollEventHandler
import com.lorvodex.robust.PatchProxy

/**
 * 监听RecyclerView、NestedScrollView、ScrollView的滚动，并转发给BindingX处理
 */
open class DslScrollEventHandler(context: Context, manager: PlatformManager, vararg extension: Any?) : AbstractScrollEventHandler(context, manager, *extension) {
    private var targetScrollView: View? = null
    /**
     * Typed as Any because each view type needs a different kind of listener. Removal casts it
     * back according to the stored view's type.
     */
    private var scrollListener: Any? = null // 可存储不同监听器（OnScrollListener/OnScrollChangeListener/OnScrollChangedListener）
    /**
     * Used only by the ScrollView path to work out deltas. With lastScrollY at 100 and the view
     * now at 140, dy is 40 and lastScrollY becomes 140.
     */
    private var lastScrollX = 0.0
    private var lastScrollY = 0.0

    override fun onStart(sourceRef: String, eventType: String) {
        if (PatchProxy.proxyVoid2Para(sourceRef, eventType, this, DslScrollEventHandler::class.java, 40524)) return

        val anchorView = getAnchorView(sourceRef) ?: return
        targetScrollView = anchorView
        // Seeding from the current offsets makes the first ScrollView callback report the movement
        // since start rather than since zero.
        lastScrollX = anchorView.scrollX.toDouble()
        lastScrollY = anchorView.scrollY.toDouble()

        when (anchorView) {
            is RecyclerView -> {
                val listener = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                        if (PatchProxy.proxyVoid3Para(rv, dx, dy, this, javaClass, 40471)) return
                        super.onScrolled(rv, dx, dy)
                        handleScroll(rv, dx, dy)
                    }
                }.also { scrollListener = it }
                anchorView.addOnScrollListener(listener)
            }

            is NestedScrollView -> {
                // setOnScrollChangeListener replaces any listener the view already had, so removal
                // simply sets it to null.
                val listener = NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (PatchProxy.proxyVoid(arrayOf<Any?>(this, view, scrollX, scrollY, oldScrollX, oldScrollY), null, DslScrollEventHandler::class.java, 40548)) return@OnScrollChangeListener
                    val dx = scrollX - oldScrollX
                    val dy = scrollY - oldScrollY
                    handleScroll(view, dx, dy)
                }.also { scrollListener = it }
                anchorView.setOnScrollChangeListener(listener)
            }

            is ScrollView -> {
                // This observer passes no offsets and fires for scrolls anywhere in the view tree.
                // Deltas therefore come from the stored last position, and they may be 0 when some
                // other view moved.
                val listener = ViewTreeObserver.OnScrollChangedListener {
                    if (PatchProxy.proxyVoid2Para(anchorView, this, null, DslScrollEventHandler::class.java, 40551)) return@OnScrollChangedListener
                    // 模拟滚动事件数据
                    val scrollX = anchorView.scrollX
                    val scrollY = anchorView.scrollY
                    val dx = (scrollX - lastScrollX).toInt()
                    val dy = (scrollY - lastScrollY).toInt()
                    handleScroll(anchorView, dx, dy)
                    lastScrollX = scrollX.toDouble()
                    lastScrollY = scrollY.toDouble()
                }.also { scrollListener = it }
                anchorView.viewTreeObserver.addOnScrollChangedListener(listener)
            }
        }

        // Reports the starting offsets at once, with zero deltas, before any scrolling happens.
        handleScroll(anchorView, 0, 0)
    }

    /**
     * 处理滚动事件传递
     */
    private fun handleScroll(v: View, dx: Int, dy: Int) {
        if (PatchProxy.proxyVoid3Para(v, dx, dy, this, DslScrollEventHandler::class.java, 40540)) return
        // Absolute offsets are read from the view itself (a RecyclerView reports its computed
        // content offsets); the last two arguments are always 0.
        if (v is RecyclerView) {
            // A RecyclerView scrolls by moving its children, so its own scrollX and scrollY do not
            // track the content position.
            handleScrollEvent(v.computeHorizontalScrollOffset(), v.computeVerticalScrollOffset(), dx, dy, 0, 0)
        } else {
            handleScrollEvent(v.scrollX, v.scrollY, dx, dy, 0, 0)
        }
    }

    override fun onCreate(sourceRef: String, eventType: String): Boolean {
        val patchProxyResult = PatchProxy.proxy2Para(sourceRef, eventType, this, DslScrollEventHandler::class.java, 40520)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // Returns false when no view is found or the view is any other type, so unsupported
        // sources are turned away before onStart.
        return getAnchorView(sourceRef)?.let { view ->
            view is RecyclerView || view is NestedScrollView || view is ScrollView
        } ?: false
    }

    override fun onActivityResume() {}
    override fun onActivityPause() {}
    override fun onDisable(sourceRef: String, eventType: String): Boolean {
        val patchProxyResult = PatchProxy.proxy2Para(sourceRef, eventType, this, DslScrollEventHandler::class.java, 40529)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // Always returns true, even when no listener was attached.
        super.onDisable(sourceRef, eventType)
        removeScrollListener()
        return true
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, DslScrollEventHandler::class.java, 40533)) return
        super.onDestroy()
        removeScrollListener()
    }

    private fun removeScrollListener() {
        if (PatchProxy.proxyVoid0Para(this, DslScrollEventHandler::class.java, 40535)) return
        // Removing a listener from an observer that is no longer alive throws, hence the isAlive
        // check. Clearing both fields afterwards makes a second call, such as onDestroy after
        // onDisable, do nothing.
        targetScrollView?.let { view ->
            when (view) {
                is RecyclerView -> (scrollListener as? RecyclerView.OnScrollListener)?.let { view.removeOnScrollListener(it) }
                is NestedScrollView -> view.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                is ScrollView -> (scrollListener as? ViewTreeObserver.OnScrollChangedListener)?.let { if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnScrollChangedListener(it) }
            }
        }
        scrollListener = null
        targetScrollView = null
    }

    private fun getAnchorView(sourceRef: String): View? {
        val patchProxyResult = PatchProxy.proxy1Para(sourceRef, this, DslScrollEventHandler::class.java, 40544)
        if (patchProxyResult.isSupported) return patchProxyResult.result as View?

        return try {
            // Looks the view up by the anchor instance id when one is set, otherwise by the
            // handler's own instance id. A missing manager or finder, or any exception, gives
            // null.
            mPlatformManager?.viewFinder?.findViewBy(sourceRef, if (TextUtils.isEmpty(mAnchorInstanceId)) mInstanceId else mAnchorInstanceId)
        } catch (e: Exception) {
            null
        }
    }
}
