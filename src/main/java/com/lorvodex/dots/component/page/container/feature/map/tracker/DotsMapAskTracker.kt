/*
 * Decides when a map ask impression or click is reported to a DotsMapInteractionTracker. applyData
 * passes JSON into DotsMapTrackingState, which filters it by token and revision and sets
 * readiness. setView and activate supply the view and the active flag. tryTrack reports an
 * impression once, after data, view and activity all line up and the view is at least 80% visible.
 * release stops every later call except deactivate.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

import android.graphics.Rect
import android.view.View
import androidx.annotation.MainThread
import com.google.gson.JsonParser
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONObject

@MainThread
internal class DotsMapAskTracker(
    token: String,
    context: DotsMapTrackingContext?,
    private val interactionTracker: DotsMapInteractionTracker
) {
    /**
     * Owns the token, revision and the current copy of the context.
     */
    private val trackingState = DotsMapTrackingState(token = token, context = context)
    var referenceComponent: DotsReferenceComponent? = null
        private set

    private val visibleRect = Rect()
    private var view: View? = null
    private var active = false
    /**
     * Terminal, because nothing clears it, so each entry point but deactivate checks it first.
     */
    private var released = false
    /**
     * Never reset, so tryTrack reports at most one successful impression, even across deactivate
     * and activate.
     */
    private var tracked = false

    fun setView(view: View?) {
        if (released) return
        this.view = view
        tryTrack()
    }

    fun activate() {
        if (released) return
        active = true
        tryTrack()
    }

    fun deactivate() {
        active = false
    }

    fun trackClick() {
        if (!released) track(isClick = true)
    }

    fun release() {
        released = true
        active = false
        view = null
        referenceComponent = null
    }

    fun applyData(data: JSONObject) {
        if (released) return
        val stateChanged = trackingState.update(
            token = data.optString("token"),
            revision = data.optLong("revision", -1L),
            payloadReady = data.optBoolean("ready", false),
            payloadPageType = data.optString("pageType"),
            tabCount = data.optInt("tabCount", -1),
            tabIndex = data.optInt("tabIndex", 0),
            tabName = data.optString("tabName")
        )
        // Recomputed only when the state accepted a newer revision, so stale or foreign-token data
        // keeps the previous component.
        if (stateChanged) {
            referenceComponent = if (!trackingState.ready) {
                null
            } else {
                // A missing poiMap, or one whose id differs from the context mapId, yields null.
                data.optJSONObject("poiMap")?.let { payload ->
                    DotsReferenceComponent.fromParams(
                        DotsInputParams(
                            "REFERENCE",
                            JsonParser.parseString(payload.toString())
                        )
                    )
                }?.takeIf { it.id == trackingState.context?.mapId }
            }
        }
        tryTrack()
    }

    fun tryTrack() {
        // Impressions need an active, unreleased, ready tracker that has not reported yet.
        if (released || tracked || !active || !trackingState.ready) return
        val view = view ?: return
        if (
            !view.isShown ||
            !view.hasWindowFocus() ||
            view.width <= 0 ||
            view.height <= 0
        ) return
        if (!view.getGlobalVisibleRect(visibleRect)) return
        // Long math avoids Int overflow on large views.
        val visibleArea = visibleRect.width().toLong() * visibleRect.height().toLong()
        // For a 1000x500 view the threshold is 400000, so a visible 1000x390 (390000) returns.
        if (visibleArea < view.width.toDouble() * view.height * 0.8) return
        // tracked is set only on success, so a failed attempt is retried on the next call.
        val success = track(isClick = false)
        if (success) tracked = true
    }

    /**
     * Returns true only when a ready, valid context was handed to the interaction tracker.
     * Exceptions are logged and give false. Clicks skip the visibility and tracked checks.
     */
    fun track(isClick: Boolean): Boolean {
        return runCatching {
            val context = trackingState.context
            if (context != null) {
                when {
                    trackingState.ready && context.isValid() -> {
                        interactionTracker.onInteraction(context, isClick)
                        true
                    }

                    else -> {
                        // Only clicks warn, since impressions are retried quietly.
                        if (isClick) {
                            dotsLogger.w(
                                TAG,
                                "map ask click tracking skipped: RN context not ready or invalid"
                            )
                        }
                        false
                    }
                }
            } else {
                false
            }
        }.onFailure { error ->
            dotsLogger.e(TAG, "map ask tracking failed", error)
        }.getOrDefault(false)
    }

    private companion object {
        private const val TAG = "DotsMapAskTracker"
    }
}
