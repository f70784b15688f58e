/*
 * Keeps pools of prebuilt views for each Context, and splits each pool by a ViewCacheKey such as a
 * layout id or a view class. Views enter through cacheView, which can recycle them and rebind
 * their context first. They leave through getCachedView or getOrCreateView, which fall back to the
 * GlobalContext pool and then to a creator. Each view is tagged with its key so it can be cached
 * again later. The first pool made for a context schedules a lifecycle observer that drops that
 * context's pools and reports their usage when the activity is destroyed, and the map is only
 * touched from methods synchronized on this object.
 */
package com.lorvodex.business_framework.viewpreloader.viewcache

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.business_framework.action_dispatcher.findActivity
import com.lorvodex.business_framework.section.flattenViewTree
import com.lorvodex.business_framework.section.context
import com.lorvodex.business_framework.section.context as sectionContext
import com.lorvodex.business_framework.section.isDestroyed
import com.lorvodex.business_framework.section.logTimeCost
import com.lorvodex.business_framework.viewpreloader.context.GlobalContext
import com.lorvodex.business_framework.viewpreloader.event.ViewGetAndPreloadInfo
import com.lorvodex.business_framework.viewpreloader.view.IRecyclableView
import com.lorvodex.business_framework.viewpreloader.view.ViewContextReplaceUtil
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog

object ViewCacheManager {
    /**
     * The outer key is the context passed to getCache, and the inner map holds one ViewCache per
     * key, created lazily by getCache.
     */
    private val viewCachesByContext = mutableMapOf<Context, MutableMap<ViewCacheKey, ViewCache>>()

    /**
     * Activity销毁时自动移除该Context下的缓存
     */
    private fun Context.autoRemoveCacheWhenDestroyed() {
        (findActivity() as? LifecycleOwner)?.also { activity ->
            if (!activity.isDestroyed()) {
                // The observer is registered only when the context resolves to a LifecycleOwner
                // activity that is not yet destroyed; otherwise no removal is scheduled for that
                // context.
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // This removes by the original context, which is the map key, rather than
                        // by the resolved activity.
                        removeCache(this@autoRemoveCacheWhenDestroyed)
                    }
                })
            }
        }
    }

    @Synchronized
    fun cacheLayoutView(view: View, @LayoutRes layoutId: Int, replaceContext: Boolean = false, recycleViews: Boolean = false) {
        cacheView(view, LayoutIdViewCacheKey(layoutId), replaceContext, recycleViews)
    }

    @Synchronized
    fun cacheClassView(view: View, viewClass: Class<out View>, replaceContext: Boolean = false, recycleViews: Boolean = false) {
        cacheView(view, ViewClassViewCacheKey(viewClass), replaceContext, recycleViews)
    }

    /**
     * 缓存View
     * @param recycleViews 缓存前，调用所有view的recycle
     */
    @Synchronized
    fun cacheView(view: View, key: ViewCacheKey, replaceContext: Boolean, recycleViews: Boolean = false) {
        // Recycling and context replacement run before the target context is resolved, so a view
        // rebound to GlobalContext is filed by its new context.
        logTimeCost("cacheView", { "view cacheKey is $key" }) {
            if (recycleViews) {
                view.flattenViewTree().filterIsInstance(IRecyclableView::class.java).forEach {
                    it.recycle()
                }
            }
            if (replaceContext) {
                ViewContextReplaceUtil.replaceContext(view, GlobalContext.getInstance())
            }
            // Views whose context has no activity go to the GlobalContext pool, which
            // getCachedView checks when the caller's own pool yields nothing.
            val context = view.context.let { it.findActivity() ?: GlobalContext.getInstance() }
            val cache = getCache(context, key)
            // The tag lets cacheViewByTag put the view back into the same pool later.
            setViewCacheKey(view, key)
            cache.cacheView(view)
        }
    }

    /**
     * 优先从缓存中获取布局对应的View，未命中时创建
     */
    fun <T : View> getOrCreateView(
        context: Context,
        @LayoutRes layoutId: Int,
        parent: ViewGroup?,
        creator: () -> T = { LayoutInflater.from(context).inflate(layoutId, parent, false) as T }
    ): T {
        val key: ViewCacheKey = LayoutIdViewCacheKey(layoutId)
        var hitCache = true
        var view: View? = null
        // hitCache starts true and is cleared only when the cache returns null and creator builds
        // the view.
        logTimeCost("getOrCreateView", { "$key,hitCache=$hitCache" }) {
            view = getCachedView<View>(context, key)
            if (view == null) {
                hitCache = false
                // The default creator inflates layoutId without attaching it to parent, so parent
                // only supplies layout params.
                view = creator()
            }
            setViewCacheKey(view, key)
        }
        return view as T
    }

    /**
     * 返回指定context下的缓存view，没有时从全局context的缓存中取出并替换其context，都不存在时返回null
     */
    @Synchronized
    fun <T : View> getCachedView(context: Context, key: ViewCacheKey): T? {
        // This looks first in the pool of the exact context passed; a view from the global pool is
        // rebound to that context before it is returned.
        var view: View? = getCache(context, key).obtainView()
        if (view == null) {
            view = getCache(GlobalContext.getInstance(), key).obtainView()
            if (view != null) {
                ViewContextReplaceUtil.replaceContext(view, context)
            }
        }
        // setViewCacheKey ignores a null view, and the as? cast returns null when the view is not
        // a T.
        setViewCacheKey(view, key)
        return view as? T
    }

    private fun getCache(context: Context, key: ViewCacheKey): ViewCache {
        val caches = viewCachesByContext[context].let {
            if (it != null)
                it
            else {
                // The first lookup for a context creates its map and posts the observer
                // registration to the main thread, where Lifecycle requires addObserver to run.
                context.scheduleAutoRemove()
                mutableMapOf<ViewCacheKey, ViewCache>().also { viewCachesByContext[context] = it }
            }
        }

        // A missing key gets an empty ViewCache, so this never returns null.
        return caches[key] ?: ViewCache().also { caches[key] = it }
    }

    @Synchronized
    fun removeCache(context: Context) {
        // Each pool of the removed context is reported as its preload info, the number of views
        // still held and its key text, then dropped.
        viewCachesByContext.remove(context)?.run {
            reportPreloadInfo(map {
                Triple(
                    it.value.preloadInfo,
                    it.value.getSize(),
                    it.key.toString()
                )
            })
        }

        // This logs in debug builds even when the context had no pools.
        if (sectionContext.isDebug()) {
            XHSLog.debugAppLog("section", "remove view cache $context")
        }
    }

    private fun reportPreloadInfo(list: List<Triple<ViewGetAndPreloadInfo, Int, String>>) {
        list.forEach {
            val info = it.first
            val size = it.second
            val cacheKey = it.third
            // One event is sent per pool at full sample rate; for example, addCount 5,
            // requestCount 3 and 2 views left report cache_count 5, get_count 3 and remain_count
            // 2.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .eventName("android_view_preload_info")
                    .sampleRate(1.0)
                    .putString("cache_key", cacheKey)
                    .putFloat("hit_rate", info.getHitRate())
                    .putFloat(
                        "use_rate", info.getRemainingRatio(
                            size
                        )
                    )
                    .putLong("cache_count", info.addCount.toLong())
                    .putLong("get_count", info.requestCount.toLong())
                    .putLong("remain_count", size.toLong())
            )
        }
    }

    private fun Context.scheduleAutoRemove() {
        LightExecutor.postOnMain { autoRemoveCacheWhenDestroyed() }
    }

    private fun setViewCacheKey(view: View?, key: ViewCacheKey) {
        // The tag stores the key object itself, which cacheViewByTag reads back.
        view?.setTag(com.qualenex.diandian.R.id.section_view_cache_key, key)
    }
}
