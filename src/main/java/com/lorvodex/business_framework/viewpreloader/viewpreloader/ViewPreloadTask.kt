/*
 * Builds views ahead of time and stores them in ViewCacheManager, either by inflating a layout
 * resource or by calling a factory, repeatCount times. The fields are set first, and context must
 * be assigned before preload, because it is lateinit.
 */
package com.lorvodex.business_framework.viewpreloader.viewpreloader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.business_framework.action_dispatcher.findActivity
import com.lorvodex.business_framework.viewpreloader.viewcache.ViewCacheManager
import com.lorvodex.xhs.log.XHSLog

class ViewPreloadTask {
    var layoutResId: Int? = null
    var viewFactory: ((Context) -> View)? = null
    var viewClass: Class<View>? = null
    var repeatCount: Int = 0
    var container: ViewGroup? = null
    lateinit var context: Context
    fun preload() {
        try {
            // A repeatCount of zero or less skips the loop, so nothing is cached.
            for (i in 0 until repeatCount) {
                // Stop preloading once the owning activity has been destroyed
                if (context.findActivity()?.isDestroyed == true) {
                    return
                }
                // A layout id takes precedence over the factory, and a task with neither set loops
                // without caching anything.
                if (layoutResId != null) {
                    val layoutInflater = LayoutInflater.from(context).cloneInContext(context)
                    // The view is not attached to the parent, which only supplies layout params; a
                    // new FrameLayout stands in when container is null.
                    val layoutView = layoutInflater.inflate(
                        layoutResId!!,
                        container ?: FrameLayout(context),
                        false
                    )
                    ViewCacheManager.cacheLayoutView(
                        layoutView, layoutResId!!
                    )
                } else if (viewFactory != null && viewClass != null) {
                    val view = viewFactory!!.invoke(context)
                    ViewCacheManager.cacheClassView(
                        view, viewClass!!
                    )
                }
            }
        } catch (e: Throwable) {
            // Any failure, including an unset context, ends the remaining repetitions and is only
            // logged.
            XHSLog.errorAppLogThrowable("section", e)
        }
    }
}
