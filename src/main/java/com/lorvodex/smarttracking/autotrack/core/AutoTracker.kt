/*
 * Binds PV and PE data providers to page root views and hands them back to the collection side.
 * Each bind stores a DataProvider in an EnumMap kept as a view tag, under SHOW for PV and HIDE for
 * PE, and records the root view weakly under its page instance in pageViews.
 * getImpressionDataProvider reads that map, caches the HIDE entry in a second tag and returns
 * SHOW, so getLastImpressionDataProvider only sees what a prior call cached. Action providers come
 * from a view tag first and then from two split trackers. Every public method synchronizes on this
 * object.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.app.Activity
import android.view.View
import com.lorvodex.android.apm_core.util.reportApm
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.R
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.tracker.base.settings.getDefaultSettings
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.EnumMap
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

object AutoTracker {

    /**
     * 维护每个页面实例绑定的根View
     */
    private val pageViews: MutableMap<Any?, MutableList<ATWeakReference<View>>> = WeakHashMap()

    val started: AtomicBoolean = AtomicBoolean(false)


    @Synchronized
    fun warmUp() {
        if (PatchProxy.proxyVoid0Para(this, AutoTracker::class.java, 55784)) return

        // Only reads the map size under the lock; the call's effect is forcing this object's
        // initialization.
        pageViews.size
    }

    /**
     * 绑定PE页面采集节点
     * @param pageRootView 页面根View
     * @param contentId virtualPageId
     * @param pageInstance 页面context or fragment
     * @param pointId 页面nodeId
     * @param provider 具体数据构造
     */
    @Synchronized
    fun bindPagePEDataProvider(
        pageRootView: View,
        contentId: String,
        pageInstance: Any?,
        pointId: Int,
        provider: ((Any?) -> TrackerBuilder)?,
    ) {
        // If the PatchProxy hook handles the call, nothing is bound.
        if(PatchProxy.proxyVoid5Para(pageRootView,contentId,pageInstance,pointId,provider,this,AutoTracker::class.java,55771))return

        // Nothing is tagged or recorded while ATConfig reports tracking disabled.
        if (!ATConfig.isTrackEnabled()) {
            return
        }

        // A non-positive pointId is only logged; binding still goes ahead with that id.
        if (pointId <= 0) {
            TLogger.errorWithMessage(
                "AutoTracker", "bindPagePEDataProvider", AutoTrackerException(
                    "\n必须传入正确的pointId" +
                            "\nview        = $pageRootView" +
                            "\nviewContext = ${pageRootView.context}" +
                            "\npageObject  = $pageInstance" +
                            "\npointType   = PE" +
                            "\npointId     = $pointId"
                )
            )
        }

        // Records the content id on the root view; a later bind on the same view overwrites it.
        pageRootView.setTag(R.id.auto_tracker_page_content_id, contentId)

        val pvType = ImpressionType.HIDE
        // The map is shared by the PE and PV binds on one view: it is created on first use and
        // reused afterwards, so binding PV then PE leaves both SHOW and HIDE entries, while
        // rebinding the same type replaces that entry with a fresh provider.
        var providerMap: EnumMap<ImpressionType, DataProvider>? =
            pageRootView.getTag(R.id.auto_tracker_tag_page_impression) as EnumMap<ImpressionType, DataProvider>?
        if (providerMap == null) {
            providerMap = EnumMap(ImpressionType::class.java)
            pageRootView.setTag(R.id.auto_tracker_tag_page_impression, providerMap)
        }
        val pvProvider = DataProvider()
        providerMap[pvType] = pvProvider
        pvProvider.setPointId(pointId)
        pvProvider.setBuilderProvider(provider)

        // Page instances are weak keys, so their lists go away once the page is collected; a null
        // page instance is a valid key and groups every view bound without one.
        val views = pageViews[pageInstance] ?: mutableListOf<ATWeakReference<View>>().also {
            pageViews[pageInstance] = it
        }
        val weakView = ATWeakReference<View>(pageRootView)
        // contains relies on ATWeakReference equality, so binding the same view again does not add
        // a second entry.
        if (!views.contains(weakView)) {
            views.add(weakView)
        }
    }

    /**
     * 绑定PE页面采集节点
     * @param pageRootView 页面根View
     * @param activity 页面activity
     * @param pointId 页面nodeId
     * @param provider 具体数据构造
     */
    @Synchronized
    fun bindActivityPEDataProvider(
        pageRootView: View,
        activity: Activity,
        pointId: Int,
        provider: ((Any?) -> TrackerBuilder)?,
    ) {
        if(PatchProxy.proxyVoid4Para(pageRootView,activity,pointId,provider,this,AutoTracker::class.java,55760))return

        // The activity variant uses the shared default page id as content id and the activity
        // itself as page instance.
        bindPagePEDataProvider(
            pageRootView,
            ATUtils.defaultPageId,
            activity,
            pointId,
            provider
        )
    }

    /**
     * 绑定PV页面采集节点
     * @param pageRootView 页面根View
     * @param contentId virtualPageId
     * @param pageInstance 页面context or fragment
     * @param pointId 页面nodeId
     * @param provider 具体数据构造
     */
    @Synchronized
    fun bindPagePVDataProvider(
        pageRootView: View,
        contentId: String,
        pageInstance: Any?,
        pointId: Int,
        provider: ((Any?) -> TrackerBuilder)?,
    ) {
        if(PatchProxy.proxyVoid5Para(pageRootView,contentId,pageInstance,pointId,provider,this,AutoTracker::class.java,55768))return

        if (!ATConfig.isTrackEnabled()) {
            return
        }

        if (pointId <= 0) {
            TLogger.errorWithMessage(
                "AutoTracker", "bindPagePVDataProvider", AutoTrackerException(
                    "\n必须传入正确的pointId" +
                            "\nview        = $pageRootView" +
                            "\nviewContext = ${pageRootView.context}" +
                            "\npageObject  = $pageInstance" +
                            "\npointType   = PV" +
                            "\npointId     = $pointId"
                )
            )
        }

        pageRootView.setTag(R.id.auto_tracker_page_content_id, contentId)

        // Same flow as the PE bind, but the provider is stored under SHOW.
        val pvType = ImpressionType.SHOW
        var providerMap: EnumMap<ImpressionType, DataProvider>? =
            pageRootView.getTag(R.id.auto_tracker_tag_page_impression) as EnumMap<ImpressionType, DataProvider>?
        if (providerMap == null) {
            providerMap = EnumMap(ImpressionType::class.java)
            pageRootView.setTag(R.id.auto_tracker_tag_page_impression, providerMap)
        }
        val pvProvider = DataProvider()
        providerMap[pvType] = pvProvider
        pvProvider.setPointId(pointId)
        pvProvider.setBuilderProvider(provider)

        val views = pageViews[pageInstance] ?: mutableListOf<ATWeakReference<View>>().also {
            pageViews[pageInstance] = it
        }
        val weakView = ATWeakReference<View>(pageRootView)
        if (!views.contains(weakView)) {
            views.add(weakView)
        }
    }

    /**
     * 绑定PV页面采集节点
     * @param pageRootView 页面根View
     * @param activity 页面activity
     * @param pointId 页面nodeId
     * @param provider 具体数据构造
     */
    @Synchronized
    fun bindActivityPVDataProvider(
        pageRootView: View,
        activity: Activity,
        pointId: Int,
        provider: ((Any?) -> TrackerBuilder)?,
    ) {
        if(PatchProxy.proxyVoid4Para(pageRootView,activity,pointId,provider,this,AutoTracker::class.java,55744))return

        // Same defaults as the activity PE bind.
        bindPagePVDataProvider(
            pageRootView,
            ATUtils.defaultPageId,
            activity,
            pointId,
            provider
        )
    }

    @Synchronized
    fun getActionDataProvider(view: View, actionType: ActionType, any: Any?): DataProvider? {
        val result = PatchProxy.proxy3Para(view, actionType, any, this, AutoTracker::class.java, 55782)
        if (result.isSupported) {
            return result.result as DataProvider?
        }
        // Lookup order is the view's own action map entry for this type, then SplitAutoTracker,
        // then SplitAutoTrackerNew, which alone receives the extra argument; the first non-null
        // result wins, and a tag map lacking this type falls through.
        view.getTag(R.id.auto_tracker_tag_view_action)?.let {
            val pvProvider = (it as EnumMap<ActionType, DataProvider>)[actionType]
            if (pvProvider != null) {
                return pvProvider
            }
        }

        var dataProvider = SplitAutoTracker.getActionDataProvider(view, actionType)
        if (dataProvider != null) {
            return dataProvider
        }

        dataProvider = SplitAutoTrackerNew.getActionDataProvider(view, actionType, any)
        return dataProvider;
    }

    @Synchronized
    fun getPageViews(page: Any?): MutableList<View>? {
        val result = PatchProxy.proxy1Para(page, this, AutoTracker::class.java, 55778)
        if (result.isSupported) {
            return result.result as MutableList<View>?
        }
        // Null for a page never bound; otherwise a fresh list of the still-live views, possibly
        // empty, so changing it leaves the stored weak list untouched.
        val weakViews = pageViews[page] ?: return null
        val views = mutableListOf<View>()
        weakViews.forEach {
            val view = it.get()
            if (view != null) {
                views.add(view)
            }
        }

        return views
    }

    @Synchronized
    fun getImpressionDataProvider(view: View): DataProvider? {
        val result = PatchProxy.proxy1Para(view, this, AutoTracker::class.java, 55779)
        if (result.isSupported) {
            return result.result as DataProvider?
        }
        val rawTag = view.getTag(R.id.auto_tracker_tag_page_impression)

        // With the monitor setting on, a tag that is set but is not an EnumMap is reported, the
        // cached HIDE tag is cleared and null is returned, since the cast below would throw for
        // such a value.
        if (getDefaultSettings().bugFix.autoTrackerViewTagValueTypeMonitor) {

            if (rawTag != null) {
                if (rawTag !is EnumMap<*, *>) {
                    reportViewTagValueTypeMonitor(view, rawTag)
                    view.setTag(R.id.auto_tracker_tag_page_impression_last, null)
                    return null
                }
            }
        }

        val providerMap =
            rawTag as EnumMap<ImpressionType, DataProvider>?
        if (providerMap == null) {
            // Clearing the cached HIDE tag here keeps getLastImpressionDataProvider from returning
            // a provider left by an earlier call.
            view.setTag(R.id.auto_tracker_tag_page_impression_last, null)
            return null
        }
        // Example: a view bound by both PV and PE returns its SHOW provider and caches the HIDE
        // one; a view bound only by PE returns null but still caches its HIDE provider.
        val preProvider = providerMap[ImpressionType.HIDE]
        view.setTag(R.id.auto_tracker_tag_page_impression_last, preProvider)

        return providerMap[ImpressionType.SHOW]
    }

    @Synchronized
    fun getLastImpressionDataProvider(view: View): DataProvider? {
        val result = PatchProxy.proxy1Para(view, this, AutoTracker::class.java, 55781)
        if (result.isSupported) {
            return result.result as DataProvider?
        }
        // Returns the HIDE provider cached by the most recent getImpressionDataProvider call on
        // this view, or null if none was cached.
        return view.getTag(R.id.auto_tracker_tag_page_impression_last) as DataProvider?
    }

    @TryCatchReviewed
    private fun reportViewTagValueTypeMonitor(view: View, providerMapTag: Any) {
        if(PatchProxy.proxyVoid2Para(view,providerMapTag,this,AutoTracker::class.java,55780))return

        // Any exception while gathering attributes is logged instead of thrown.
        reportApm("auto_tracker_view_tag_value_type_monitor") {
            try {
                putAttribute("type", providerMapTag.javaClass.toString())
                putAttribute("value", providerMapTag.toString())

                val resContentIdTag = R.id.auto_tracker_page_content_id
                val contentIdTag = view.getTag(resContentIdTag)
                // Records whether the unexpected value equals the content-id tag, next to the hex
                // ids of all four tag keys and the string forms of the other tags.
                putAttribute("rawTag_eq_contentId", (providerMapTag == contentIdTag).toString())

                val resImpression = R.id.auto_tracker_tag_page_impression
                putAttribute("resId_impression", "0x" + resImpression.toHexString())
                putAttribute("resId_contentId", "0x" + resContentIdTag.toHexString())

                val resImpressionLast = R.id.auto_tracker_tag_page_impression_last
                putAttribute("resId_impressionLast", "0x" + resImpressionLast.toHexString())

                val resActionTag = R.id.auto_tracker_tag_view_action
                putAttribute("resId_viewAction", "0x" + resActionTag.toHexString())

                putAttribute("tag_contentId", contentIdTag.toString())

                val impressionLastTag = view.getTag(resImpressionLast)
                putAttribute("tag_impressionLast", impressionLastTag.toString())

                val viewActionTag = view.getTag(resActionTag)
                putAttribute("tag_viewAction", viewActionTag.toString())
            } catch (e: Exception) {
                TLogger.errorWithMessage("AutoTracker", "getPVDataProvider error", e)
            }
        }
    }

    /**
     * Unsigned lowercase hex without a prefix, e.g. 255 gives ff, so the attribute reads 0xff.
     */
    private fun Int.toHexString(): String {
        return Integer.toHexString(this)
    }
}
