/*
 * Keeps at most one pre-built WebView so a page can reuse it instead of building one on demand.
 * preload schedules creation in an idle callback, asks the current engine for a WebView around a
 * MutableContextWrapper of the application, and reports a result code to an optional listener. get
 * hands that instance out once, swaps the wrapper's base context for the caller's, clears the slot
 * and schedules a refill. Both do nothing until setEnable(true) is called.
 */
package com.lorvodex.xywebview.cache

import android.content.Context
import android.content.MutableContextWrapper
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.webview.core.WebViewCoreContext

object XYWebViewPool {
    const val TAG = "WebViewWarmUp"

    /** 成功创建预加载的WebView */
    const val SUCCESS = 1
    /** 没有开启预创建开关 */
    const val SWITCH_OFF = -1
    /** 预加载的WebView已经存在 */
    const val DUPLICATED = 3
    /** 性能判定不符合要求 */
    const val PERFORMANCE_CHECK_FAILED = 2

    /**
     * Held for the take-and-clear in get and for the create in preload, so one instance is never
     * handed out and replaced at once.
     */
    internal var webViewCacheOpLock: Any = Any()

    /**
     * Volatile so the unlocked null checks in get and preload see writes made under the lock on
     * another thread.
     */
    @Volatile
    var preloadWebView: IXYWebView? = null

    /** 开关  默认关闭 */
    private var mEnabled = false

    /** 判定是否进行预创建WebView */
    internal var mAgent: IWebViewPreloadAgent? = null

    /**
     * 设置预热WebView的开关
     * @param enabled 预热WebView开关
     */
    fun setEnable(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, XYWebViewPool::class.java, 33131)) {
            return
        }
        mEnabled = enabled
    }

    fun setAgent(agent: IWebViewPreloadAgent) {
        if (PatchProxy.proxyVoid1Para(agent, this, XYWebViewPool::class.java, 33128)) {
            return
        }
        mAgent = agent
    }

    /**
     * 获取缓存的WebView
     * @param context Context会被设置给预热的WebView
     * @return 预热的IXYWebView
     */
    operator fun get(context: Context): IXYWebView? {
        val patchProxyResult = PatchProxy.proxy1Para(context, this, XYWebViewPool::class.java, 33143)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as IXYWebView?
        }
        // With the switch off, get returns null even if an instance was built earlier.
        if (!mEnabled) {
            return null
        }
        if (preloadWebView == null) {
            return null
        }
        // The slot is checked again under the lock because another caller may have taken it after
        // the unlocked check; in that case the result is null.
        val cachedWebView = preloadWebView?.let {
            synchronized(webViewCacheOpLock) {
                preloadWebView?.let { storedWebView ->
                    storedWebView.setFromCache(true)
                    (storedWebView.getWebViewContext() as? MutableContextWrapper)?.also {
                        XHSLog.infoAppLog(TAG, "替换预热WebView的Context为实际的context")
                        // Only a MutableContextWrapper base can be swapped; instances built by
                        // preload use one, so the WebView then works with the caller's context.
                        it.baseContext = context
                    }
                }
                // initWebView runs before the slot is cleared, still under the lock, and the taken
                // instance becomes the value of the whole block.
                preloadWebView.also {
                    it?.initWebView()
                    preloadWebView = null
                    XHSLog.debugAppLog(TAG, "重置缓存池中的WebView")
                }
            }
        }
        // preload only schedules creation, so a get that follows soon may still find the slot
        // empty and return null.
        if (preloadWebView == null) {
            preload()
        }
        cachedWebView?.also {
            XHSLog.infoAppLog(TAG, "复用预热的WebView! type:${it::class.qualifiedName}")
        }
        return cachedWebView
    }

    /**
     * 手动触发预热WebView默认缓存实例，主动创建一个MutableContextWrapper WebView
     * @param listener 预加载结果回调
     */
    fun preload(listener: IWebViewPreloadListener? = null) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYWebViewPool::class.java, 33135)) {
            return
        }
        // SWITCH_OFF is reported at once, before preload returns.
        if (!mEnabled) {
            listener?.onPreloadResult(SWITCH_OFF)
            return
        }
        // This unlocked check only avoids scheduling; the locked check in the callback decides, so
        // two queued preloads give one SUCCESS and one DUPLICATED.
        if (preloadWebView == null) {
            LightExecutor.addIdleHandlerFunction {
                if (PatchProxy.proxyVoid0Para(this, XYWebViewPool::class.java, 33109)) {
                    return@addIdleHandlerFunction
                }
                // 满足预创建条件，或本次启动已创建过WebView时，才进行预创建
                if (mAgent?.shouldDoWebViewPreload() == true || IXYWebView.getWebViewCreatedOnce()) {
                    // Reached when the agent approves or IXYWebView reports an earlier creation;
                    // after the first creation the agent is no longer asked.
                    XHSLog.infoAppLog(TAG, "开始后台预创建WebView")
                    // Timing starts before the lock, so the duration also counts any wait for get
                    // to release it.
                    val startTime = System.currentTimeMillis()
                    synchronized(webViewCacheOpLock) {
                        if (preloadWebView == null) {
                            // Built on the application context so no Activity is held while the
                            // WebView waits; get later swaps in the caller's context.
                            preloadWebView = WebViewCoreContext.core().obtainNewWebView(MutableContextWrapper(XYUtilsCenter.getApp()))
                            IXYWebView.setWebViewCreatedOnce(true)
                            val endTime = System.currentTimeMillis()
                            // Example: a start time of 1000 and an end time of 1045 report SUCCESS
                            // with duration 45.
                            listener?.onPreloadResult(SUCCESS, endTime - startTime, preloadWebView?.isR1Core() ?: false)
                            XHSLog.infoAppLog(TAG, "预创建WebView成功，耗时${endTime - startTime}ms，类型${preloadWebView!!::class.qualifiedName}")
                        } else {
                            // 已经存在预创建的WebView，无需再次创建
                            listener?.onPreloadResult(DUPLICATED)
                            XHSLog.infoAppLog(TAG, "已经存在预创建的WebView，类型${preloadWebView!!::class.qualifiedName}")
                        }
                    }
                } else {
                    // A null agent counts as a refusal unless a WebView was already created.
                    XHSLog.errorAppLog(TAG, "无法开始预创建WebView，未满足开启预热WebView的条件")
                    listener?.onPreloadResult(PERFORMANCE_CHECK_FAILED)
                }
            }
        } else {
            // Reported at once, not from an idle callback.
            XHSLog.infoAppLog(TAG, "已经存在预创建的WebView，类型${preloadWebView!!::class.qualifiedName}")
            listener?.onPreloadResult(DUPLICATED)
        }
    }
}
