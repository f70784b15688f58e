/*
 * Keeps a process-wide pool of views inflated ahead of time from a fixed list of layouts, so a
 * binder can take a ready view instead of inflating one on the spot. Jobs on
 * DotsExecutorFactory.executor inflate views with the application context and a skin inflater
 * factory, then store them in per-layout deques guarded by the map's own lock. acquire hands a
 * view out after swapping its context for the caller's and refreshing its skin. The state set
 * through runState decides how the pool refills: IDLE_LOADING uses a main-thread idle handler,
 * FAST_LOADING submits batch jobs, and STOPPED drops new inflations. Every acquire that finds a
 * view nudges the refill path for the current state.
 */
package com.lorvodex.dots.element.binder.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import com.lorvodex.business_framework.viewpreloader.view.ViewContextReplaceUtil
import com.lorvodex.dots.manager.DotsExecutorFactory
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.SkinInflaterFactory
import com.lorvodex.xhstheme.skin.helper.SkinHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * View全局缓存器
 */
object DotsViewCache {

    /** 缓存器状态 */
    enum class State {
        /** 停止：不缓存 */
        STOPPED,

        /** 空闲加载：由主线程 IdleHandler 触发加载 View */
        IDLE_LOADING,

        /** 快速加载：在线程池中快速加载 View */
        FAST_LOADING,
    }

    private const val TAG = "DotsViewCache"

    private const val DEFAULT_PRECREATE_COUNT = 3
    /**
     * Caps how many idle-triggered inflations may run at once; onIdleTick compares
     * idleInflightCount against it.
     */
    private const val IDLE_LOADING_MAX_CONCURRENT = 1
    /**
     * Each pair is a layout and its target cached count, which both refill paths use as a cap.
     * Order matters: idle loading fills layouts in list order. nudgeForLayout ignores layouts that
     * are not listed.
     */
    private val DEFAULT_DOTS_LAYOUTS = listOf(
        R.layout.dots_element_markdown to DEFAULT_PRECREATE_COUNT,
        R.layout.dots_element_paragraph to DEFAULT_PRECREATE_COUNT,
        R.layout.dots_element_table to 1,
        R.layout.dots_element_code_block to DEFAULT_PRECREATE_COUNT,
        R.layout.dots_element_image to DEFAULT_PRECREATE_COUNT,
        R.layout.dots_element_canvas to 1,
        R.layout.dots_element_rn to 1,
        R.layout.dots_element_fortuna to 1,
        R.layout.dots_element_timestamp to 1,
        R.layout.dots_element_input_image to DEFAULT_PRECREATE_COUNT,
        R.layout.dots_element_input_text to DEFAULT_PRECREATE_COUNT,
    )

    /**
     * Main-thread acquire removes views from the front while executor threads append at the back,
     * so every access holds this map's monitor and the oldest view is handed out first.
     */
    private val viewCacheMap = HashMap<Int, ArrayDeque<View>>()

    private val sharedInflaterDelegate = lazy {
        LayoutInflater.from(XYUtilsCenter.getApplication().applicationContext)
    }

    private val inflaterFactoryDelegate = lazy { SkinInflaterFactory() }

    /**
     * Acts only as the root passed to inflate so layout params can be built; attachToRoot is
     * false, so no view is ever added to it.
     */
    private val sharedDummyParentDelegate = lazy {
        FrameLayout(XYUtilsCenter.getApplication().applicationContext)
    }

    private val sharedInflater get() = sharedInflaterDelegate.value

    private val inflaterFactory get() = inflaterFactoryDelegate.value

    private val sharedDummyParent get() = sharedDummyParentDelegate.value

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returning true keeps the handler in the queue and false makes the queue drop it, so
     * onIdleTick clears idleHandlerRegistered whenever it returns false.
     */
    private val idleHandler = MessageQueue.IdleHandler { onIdleTick() }

    /**
     * Changed only by code running on the main thread; it tells the register and unregister calls
     * whether the handler is already queued.
     */
    @Volatile
    private var idleHandlerRegistered = false

    private val idleInflightCount = AtomicInteger(0)

    /**
     * Volatile because executor jobs read it between inflations to decide whether to keep going.
     */
    @Volatile
    private var state: State = State.STOPPED

    /**
     * 获取一个预加载的View，如果没有则返回null
     */
    @MainThread
    fun acquire(@LayoutRes layoutId: Int, targetContext: Context): View? {
        // Id 0 is never a valid resource, so it returns early without touching the map.
        if (layoutId == 0) return null
        val cached: View?
        val remaining: Int
        synchronized(viewCacheMap) {
            val deque = viewCacheMap[layoutId]
            if (deque.isNullOrEmpty()) {
                cached = null
                remaining = 0
            } else {
                cached = deque.removeFirst()
                remaining = deque.size
            }
        }
        if (cached == null) {
            dotsLogger.d(TAG, "acquire miss: ${layoutName(layoutId)}")
            return null
        }
        // If replacing the context or refreshing the skin throws, the view has already left the
        // deque and is discarded, so the caller gets null and must inflate its own.
        return try {
            ViewContextReplaceUtil.replaceContext(cached, targetContext)
            refreshSkinIfNeeded(cached)
            dotsLogger.d(TAG, "acquire hit: ${layoutName(layoutId)}, remaining=$remaining")
            cached
        } catch (e: Throwable) {
            dotsLogger.d(TAG, "replaceContext failed, id=${layoutName(layoutId)}, ${e.message}")
            null
        }.also {
            // Runs after a hit or a failed context swap but not after a miss, because a miss
            // returns earlier.
            nudgeForLayout(layoutId)
        }
    }

    /**
     * 切换缓存器加载状态
     */
    fun runState(target: State) {
        val from = this.state
        // A repeated target returns here, so calling FAST_LOADING twice does not resubmit every
        // layout. Moving to STOPPED keeps the views already cached; only later inflations are
        // dropped.
        if (from == target) return
        this.state = target
        dotsLogger.d(TAG, "state transit: $from -> $target")
        when (target) {
            State.IDLE_LOADING -> ensureIdleHandlerRegistered()
            State.FAST_LOADING -> {
                ensureIdleHandlerUnregistered()
                runFastLoading()
            }

            State.STOPPED -> ensureIdleHandlerUnregistered()
        }
    }

    fun getCurrentState(): State = state

    private fun nudgeForLayout(@LayoutRes layoutId: Int) {
        when (state) {
            State.IDLE_LOADING -> {
                // The handler unregisters itself once every layout reaches its target, so taking a
                // view registers it again to refill the freed slot.
                if (!idleHandlerRegistered) ensureIdleHandlerRegistered()
            }

            State.FAST_LOADING -> {
                val target = DEFAULT_DOTS_LAYOUTS.firstOrNull { it.first == layoutId }
                    ?: return
                // Refills only the layout just taken, up to its listed count.
                submitFastLoadingFor(layoutId, target.second)
            }

            State.STOPPED -> {
                // do nothing
            }
        }
    }

    /**
     * 快速加载所有布局，支持 FAST_LOADING → 其它状态 的打断。
     */
    private fun runFastLoading() {
        if ((XYUtilsCenter.getApplication()?.applicationContext) == null) {
            dotsLogger.d(TAG, "fast loading skipped, app context is null")
            return
        }
        dotsLogger.d(TAG, "fast loading submit, layouts=${DEFAULT_DOTS_LAYOUTS.size}")
        // State is checked before each submission, so leaving FAST_LOADING partway stops the rest.
        // Jobs already submitted check state before each inflation.
        DEFAULT_DOTS_LAYOUTS.forEach { (layoutId, count) ->
            if (state != State.FAST_LOADING) {
                dotsLogger.d(TAG, "fast loading submit aborted, state=$state")
                return
            }
            submitFastLoadingFor(layoutId, count)
        }
    }

    private fun submitFastLoadingFor(@LayoutRes layoutId: Int, count: Int) {
        val appContext = (XYUtilsCenter.getApplication()?.applicationContext) ?: return
        DotsExecutorFactory.executor.execute {
            val logThreshold = SystemClock.uptimeMillis()
            var inflated = 0
            // The cache size is checked before every inflation. Example: count 3 with 1 cached
            // inflates on the first two passes, reaching 3, and skips the third.
            repeat(count) {
                if (state == State.FAST_LOADING &&
                    currentCacheCount(layoutId) < count &&
                    inflateOne(appContext, layoutId)
                ) {
                    inflated++
                }
            }
            if (inflated > 0) {
                dotsLogger.d(
                    TAG,
                    "fast layout ${layoutName(layoutId)} inflated=$inflated/$count, cost=${SystemClock.uptimeMillis() - logThreshold}ms"
                )
            }
        }
    }

    @MainThread
    private fun doRegisterIdleHandler() {
        if (idleHandlerRegistered) return
        // Registration may arrive through a post, so this check stops a handler from being added
        // if the state changed before the post ran.
        if (state != State.IDLE_LOADING) return
        Looper.myQueue().addIdleHandler(idleHandler)
        idleHandlerRegistered = true
        dotsLogger.d(TAG, "idle handler registered")
    }

    @MainThread
    private fun doUnregisterIdleHandler() {
        if (!idleHandlerRegistered) return
        Looper.myQueue().removeIdleHandler(idleHandler)
        idleHandlerRegistered = false
        dotsLogger.d(TAG, "idle handler removed")
    }

    /** 在主线程中注册 IdleHandler（异步静态方法调用可能走到子线程，子线程自行 post 到主线程） */
    private fun ensureIdleHandlerRegistered() {
        // Looper.myQueue in the do* methods must be the main queue, so callers on other threads
        // post the work to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) doRegisterIdleHandler()
        else mainHandler.post { doRegisterIdleHandler() }
    }

    private fun ensureIdleHandlerUnregistered() {
        if (Looper.myLooper() == Looper.getMainLooper()) doUnregisterIdleHandler()
        else mainHandler.post { doUnregisterIdleHandler() }
    }

    /**
     * IdleHandler 在主线程触发，View 的创建交给线程池执行，同一时间最多一个
     */
    @MainThread
    private fun onIdleTick(): Boolean {
        // Returning false removes the handler from the queue, so the flag is cleared to match.
        if (state != State.IDLE_LOADING) {
            idleHandlerRegistered = false
            dotsLogger.d(TAG, "idle handler unregister, state=$state")
            return false
        }
        if (idleInflightCount.get() >= IDLE_LOADING_MAX_CONCURRENT) {
            // An inflation is still running, so the handler stays queued and tries again at the
            // next idle moment.
            return true
        }
        val layoutId = pickLayoutNeedingMore()
        // Null means every listed layout has reached its target.
        if (layoutId == null) {
            idleHandlerRegistered = false
            dotsLogger.d(TAG, "idle loading saturated, unregister handler")
            return false
        }
        // With no application context the handler stays registered and retries at the next idle
        // moment.
        val appContext = XYUtilsCenter.getApplication()?.applicationContext ?: return true
        // The count goes up before submission and down in finally, so a failed inflation still
        // frees the slot.
        idleInflightCount.incrementAndGet()
        DotsExecutorFactory.executor.execute {
            try {
                inflateOne(appContext, layoutId)
            } finally {
                idleInflightCount.decrementAndGet()
            }
        }
        return true
    }

    /**
     * Returns the first listed layout below its target. Example: markdown has 3 cached and
     * paragraph has 1, so paragraph is returned.
     */
    private fun pickLayoutNeedingMore(): Int? = synchronized(viewCacheMap) {
        DEFAULT_DOTS_LAYOUTS.firstOrNull { (layoutId, capacity) ->
            (viewCacheMap[layoutId]?.size ?: 0) < capacity
        }?.first
    }

    /**
     * 背景加载一个 view,成功后放入缓存器
     */
    private fun inflateOne(context: Context, @LayoutRes layoutId: Int): Boolean {
        val startTime = SystemClock.uptimeMillis()
        val inflater = sharedInflater.cloneInContext(context)
        inflater.factory2 = inflaterFactory
        val view = try {
            inflater.inflate(layoutId, sharedDummyParent, false)
        } catch (e: Throwable) {
            dotsLogger.d(TAG, "bg inflate failed, id=${layoutName(layoutId)}, ${e.message}")
            return false
        }
        // Records the skin index at inflation time, so acquire can tell whether the theme changed
        // since.
        tagSkinIndex(view)
        val cost = SystemClock.uptimeMillis() - startTime
        var stopped = false
        var cachedSize = 0
        synchronized(viewCacheMap) {
            // The STOPPED check and the insertion share one lock with acquire, so no view is added
            // after the pool is seen as stopped.
            if (state == State.STOPPED) {
                stopped = true
            } else {
                val deque = viewCacheMap.getOrPut(layoutId) { ArrayDeque() }
                deque.addLast(view)
                cachedSize = deque.size
            }
        }
        if (stopped) {
            dotsLogger.d(TAG, "inflated ${layoutName(layoutId)} cost=${cost}ms dropped(stopped)")
            return false
        }
        dotsLogger.d(TAG, "inflated ${layoutName(layoutId)} cost=${cost}ms, cached=$cachedSize")
        return true
    }

    /**
     * Falls back to the numeric id when there is no application or the lookup throws.
     */
    private fun layoutName(@LayoutRes layoutId: Int): String =
        runCatching { XYUtilsCenter.getApplication()?.resources?.getResourceEntryName(layoutId) }.getOrNull()
            ?: layoutId.toString()

    private fun currentCacheCount(@LayoutRes layoutId: Int): Int = synchronized(viewCacheMap) {
        viewCacheMap[layoutId]?.size ?: 0
    }

    @MainThread
    private fun refreshSkinIfNeeded(view: View) {
        // If there is no current skin theme, the view is returned as inflated. If the tag already
        // matches the current index, no work is done.
        val tagSkin = view.getTag(R.id.dots_view_inflate_skin_index)
        val skinThemeIndex = SkinManager.getDefaultInstance()?.getSkinTheme()?.skin_index ?: return
        if (tagSkin == skinThemeIndex) return
        applySkin(view)
        view.setTag(R.id.dots_view_inflate_skin_index, skinThemeIndex)
    }

    private fun tagSkinIndex(view: View) {
        SkinManager.getDefaultInstance()?.getSkinTheme()?.skin_index?.let {
            view.setTag(R.id.dots_view_inflate_skin_index, it)
        }
    }

    @MainThread
    private fun applySkin(view: View) {
        // Walks the whole tree depth-first, refreshing each view before its children.
        refreshViewSkin(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applySkin(view.getChildAt(i))
            }
        }
    }

    private fun refreshViewSkin(view: View) {
        val hasSkinValue = view.getTag(com.lorvodex.xhstheme.R.id.xhs_theme_skin_value)
        val skinCurrent = SkinManager.getSkinCurrent(view)
        // svgData is read before the empty-string tag is set, so the check below uses the original
        // value. A view with none of the three tags gets only that tag and skips SkinHelper.
        val svgData = view.getTag(com.lorvodex.xhstheme.R.id.xhs_theme_skin_svg_data)
        if (svgData == null) {
            view.setTag(com.lorvodex.xhstheme.R.id.xhs_theme_skin_svg_data, "")
        }
        if (hasSkinValue == null && skinCurrent == null && svgData == null) return
        if (skinCurrent != null) {
            // The view's skin record is set to the current theme index, or 1 when there is no
            // theme, before SkinHelper applies it.
            skinCurrent.skinIndex = SkinManager.getDefaultInstance()?.getSkinTheme()?.skin_index ?: 1
        }
        SkinHelper.applySkin(view)
    }
}
