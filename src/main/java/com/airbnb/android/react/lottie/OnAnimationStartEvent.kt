/*
 * Event sent to JS as topAnimationBegin, carrying the animation name, the load time and a cache
 * status, plus meta when it is present. The load time is measured at construction from
 * setSourceBundleTime and reported, together with values read from the manager, to
 * LottieTrackerHelper.c with true and reason 0.
 */
package com.airbnb.android.react.lottie

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class OnAnimationStartEvent(surfaceId: Int, viewId: Int,
                                     manager: LottieAnimationViewPropertyManager,
                                     setSourceBundleTime: Long?,
                                     name: String?,
                                     cached: Boolean?,
                                     preLoad: Boolean?,
                                     meta: String?) : Event<OnAnimationStartEvent>(surfaceId, viewId) {
    companion object {}

    private val name: String?
    private val loadTime: Int
    private val cached: Boolean?
    private val preLoad: Boolean?
    private val meta: String?

    init {
        // Gives -1 when no start time was passed, otherwise the elapsed milliseconds; for example,
        // a start of 1000 and a current time of 1350 give 350. The Long is cut to Int, so spans
        // longer than about 24.8 days wrap around.
        this.loadTime = if (setSourceBundleTime == null) -1 else (System.currentTimeMillis() - setSourceBundleTime).toInt()
        this.name = name
        this.cached = cached
        this.preLoad = preLoad
        this.meta = meta
        LottieTrackerHelper.c(
                true,
                manager.i() ?: "",
                0,
                manager.m() ?: false,
                loadTime.toLong(),
                manager.d() ?: false,
                manager.g() ?: false
        )
    }

    override fun getEventData(): WritableMap? = Arguments.createMap().apply {
        putString("name", name ?: "")
        putInt("loadTime", loadTime)
        // Gives 0 when cached is false or null, 1 when cached but not preloaded, and 2 when cached
        // and preloaded; preLoad is ignored unless cached is true.
        putInt("cacheStatus", if (cached == true) (if (preLoad == true) 2 else 1) else 0)
        // A null meta leaves the key out of the map, while a null name is sent as "".
        meta?.apply {
            putString("meta", this)
        }
    }


    override fun getEventName(): String {
        return "topAnimationBegin";
    }

    override fun getCoalescingKey(): Short {
        return 0;
    }
}
