/*
 * Tracks live React views and page views through weak references and caps how many React views
 * stay cached. addReactView drops cleared references, appends the new view, then trims the oldest
 * trimmable views. Views whose pageRoute is in the keep list from the config center are never
 * trimmed. Page views are only added and removed, never trimmed.
 */
package com.lorvodex.xhsreactnative.ui

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import java.lang.ref.WeakReference

object GlobalReactInstanceManager {
    var maxCachedViews = 2
    private val reactViews = mutableListOf<WeakReference<ReactViewAbs>>()

    private val pageViews = mutableListOf<WeakReference<IReactPageView>>()

    private var keepPageRoutes: ArrayList<String>? =
        defaultCenter.getValueNotNull(
            "android_rn_instance_keep",
            object : TypeToken<ArrayList<String>>() {}.type,
            arrayListOf(),
        )

    /**
     * Rebuilds reactViews without references whose view was collected, so later lookups and the
     * trim count see only live views.
     */
    private fun purgeReleasedViews() {
        reactViews.filter { it.get() != null }.run {
            reactViews.clear()
            reactViews.addAll(this)
        }
    }

    /**
     * Example: maxCachedViews = 2 and trimmable views A, B, C in insertion order. A is removed
     * from reactViews, detached from its parent and destroyed, while B and C stay. Views with kept
     * routes do not count toward the limit.
     */
    private fun trimReactViews(activity: Activity) {
        // Only views whose page route is not in the keep list may be trimmed
        reactViews.filterTo(ArrayList()) {
            // A null keep list makes every view untrimmable.
            val keepRoutes = keepPageRoutes ?: return@filterTo false
            it.get()?.pageRoute !in keepRoutes
        }.run {
            while (size > maxCachedViews) {
                removeAt(0).run {
                    reactViews.remove(this)
                    (get()?.parent as? ViewGroup)?.removeView(get())
                    get()?.onDestroy(activity)
                }
            }
        }
    }

    fun removePageView(page: IReactPageView) {
        pageViews
            .firstOrNull { it.get() == page }
            ?.run { pageViews.remove(this) }
    }

    fun removeReactView(reactViewAbs: ReactViewAbs) {
        purgeReleasedViews()
        reactViews
            .firstOrNull { it.get() == reactViewAbs }
            ?.run { reactViews.remove(this) }
    }

    fun addReactView(activity: Activity, reactViewAbs: ReactViewAbs) {
        purgeReleasedViews()
        reactViews.add(WeakReference(reactViewAbs))
        trimReactViews(activity)
    }

    fun init(application: Application) {
    }


    fun addPageView(page: IReactPageView) {
        pageViews.add(WeakReference(page))
    }
}
