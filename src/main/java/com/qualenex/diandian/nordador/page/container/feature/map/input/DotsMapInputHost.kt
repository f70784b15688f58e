/*
 * Connects the map page's input bar to the shared dots input components by supplying common
 * parameters, a tracker, a submission and a platform config. The common parameters are built once
 * from the tracking context on first use. They feed both the platform config and the session id
 * placed in new-page bundles. Submission is enabled only when a page-container activity is found
 * in the context chain, and the dispatcher then receives messageConfig and newPageParams as
 * callbacks.
 */
package com.qualenex.diandian.nordador.page.container.feature.map.input

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.page.container.feature.map.RebekaDotsMapHost
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarDispatcher
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarMessageConfig
import com.qualenex.diandian.nordador.page.input.track.DotsInputBarTracker
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.input.ui.InputBarTracker
import com.lorvodex.dots.component.page.container.BasePageContainerActivity
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.platform.DotsInputBarCommonParams
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.widgets.toast.XHSToast

internal class DotsMapInputHost(
    private val trackingContext: DotsMapTrackingContext?,
    private val reference: () -> DotsReferenceComponent?,
) : InputBarHostCapabilities {

    /**
     * Built on first read without locking, so later reads reuse the same object and the first read
     * is expected to come from a single thread.
     */
    private val commonParamsLazy = lazy(LazyThreadSafetyMode.NONE) {
        createMapInputCommonParams(trackingContext)
    }

    val commonParams: DotsInputBarCommonParams by commonParamsLazy

    override fun createTracker(context: Context, commonParams: DotsInputBarCommonParams): InputBarTracker {
        // Both values must be non-blank; a blank session id alone is enough to skip the relate
        // tracker.
        val hasRelateEvidence = !commonParams.searchResultSource.isNullOrBlank() &&
                !commonParams.dotsSessionId.isNullOrBlank()
        if (hasRelateEvidence) {
            return DotsInputBarTracker(pageSource = { "map_relate_page" }, dotsSessionId = commonParams.dotsSessionId)
        }

        // A page source outside validPageSources is logged as unrecognized. For example, a null
        // tracking context logs entry=unrecognized with reason=entry_context_unavailable.
        val normalizedSource = trackingContext?.pageSource
            ?.takeIf { DotsMapTrackingContext.validPageSources.contains(it) }
            ?: "unrecognized"
        val reason = if (trackingContext == null) "entry_context_unavailable" else "source_or_session_missing"
        dotsLogger.w("RedDotsMapInput", "input tracking skipped: entry=$normalizedSource reason=$reason")

        // Tracker that keeps every default behaviour of the interface.
        return object : InputBarTracker {}
    }

    override fun createSubmission(context: Context): InputSubmission {
        // With no page-container activity in the chain, the submission is disabled rather than
        // failing later.
        val activity = findActivity(context) ?: return InputSubmission.Disabled
        return DotsInputBarDispatcher.submission(
            host = activity,
            navigation = RebekaDotsMapHost.inputNavigation,
            messageConfig = ::messageConfig,
            canFinishLayer = { false },
            bundleProvider = ::newPageParams,
            onFailure = {
                XHSToast.show(context.getString(R.string.dots_page_outfit_send_failed))
            },
            true,
        )
    }

    private fun findActivity(context: Context): Activity? {
        // Walks the baseContext chain and returns the first BasePageContainerActivity. The walk
        // ends with null on reaching a context that is not a ContextWrapper.
        var current = context
        while (current is ContextWrapper) {
            if (current is BasePageContainerActivity) return current
            // A wrapper that wraps itself would loop forever.
            if (current.baseContext === current) break
            current = current.baseContext
        }
        return null
    }

    private fun messageConfig(snapshot: DraftSnapshot): DotsInputBarMessageConfig? {
        val hasText = !snapshot.text.isNullOrBlank()
        val hasAttachment = snapshot.attachments.isNotEmpty()
        // A draft of only whitespace text with no attachments produces no message config.
        if (!hasText && !hasAttachment) return null
        // Also returns null when the reference component is no longer available.
        val component = reference.invoke() ?: return null
        return DotsInputBarMessageConfig(
            inputType = if (snapshot.voiceInputContext != null) {
                DotsMessageInputType.VOICE_INPUT
            } else {
                DotsMessageInputType.TYPING_INPUT
            },
            referenceComponent = component,
        )
    }

    private fun newPageParams(): Bundle {
        val bundle = Bundle()
        bundle.putString("source", DotsEntranceSource.HOMEPAGE.strValue)
        val sessionSources = setOf(
            "internal_share_link",
            "external_share_link",
        )
        // The session id is added only for the two share-link sources. Reading commonParams here
        // may trigger its lazy construction.
        if (trackingContext?.pageSource in sessionSources) {
            bundle.putString("dots_session_id", commonParams.dotsSessionId)
        }
        bundle.putBoolean("isFloating", false)
        return bundle
    }

    override fun createPlatformConfig(context: Context): InputBarPlatformConfig {
        return InputBarPlatformConfig(commonParams = commonParams)
    }
}
