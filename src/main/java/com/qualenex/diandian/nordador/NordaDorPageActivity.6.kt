package com.qualenex.diandian.nordador

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.DraweeView
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.entry.DotsLegacyDeepLinkAction
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarEvent
import com.lorvodex.dot_agent_page.share.DotsExternalShareConsumer
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    private val externalShareConsumer by lazy { DotsExternalShareConsumer() }
    private var asrGestureActive = false
    private var shareData: ShareSession.ShareData? = null
    private var pendingInputMessage: DotsInputMessage? = null
    private var clipboardShareSent = false
    private var avatarPending: Boolean = false
    private var conversationSwitchRecreate = false
    private var uiAssistantStatePending = false
    private var legacyDeepLinkConsumed = false

    private var asrGateway: DotsAsrGateway? = null
    private val initDeferred = CompletableDeferred<Unit>()
    private val contentReady = CompletableDeferred<Unit>()
    private var isMessageEdited = false
    private var currentJob: Job? = null

    private var editSource: DotsEditSource? = null

    fun consumeLegacyDeepLink() {
        // The drawer closes before the blank-query check, so a link that only sets closeDrawer
        // still closes it.
        if (getPageParams().closeDrawer) {
            (page.event as NordaDorPageEvent).drawerGestureCommand.emit(NordaDorDrawerGestureCommand.Close)
        }
        val query = getPageParams().legacyQuery.takeIf { it.isNotBlank() } ?: return
        // Checked before the observer is registered, so a consumed link adds no further
        // content-type observers.
        if (legacyDeepLinkConsumed) {
            return
        }
        activityActionDispatcher.observe(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
            onLegacyDeepLinkContentTypeChanged(action.contentType)
        }
        uiAssistant.currentContentType?.let { applyLegacyDeepLinkContentType(it) }
        lifecycleScope.launch {
            // Waits for page readiness first, then for restored view state; a prefill dispatched
            // earlier could be overwritten by restored input.
            if (!legacyDeepLinkPageReady.isCompleted) {
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: waiting for page ready")
                legacyDeepLinkPageReady.await()
            }
            if (!viewStateRestored.isCompleted) {
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: waiting for view state restored")
                viewStateRestored.await()
            }
            // The activity may have finished, or the link may have been consumed, while this
            // coroutine was suspended, so both are checked again after the waits.
            if (isFinishing || isDestroyed || legacyDeepLinkConsumed) {
                return@launch
            }
            // Only the prefill branch sets legacyDeepLinkConsumed here; the auto-send branch
            // leaves the flag unchanged in this coroutine.
            if (getPageParams().autoSendQuery) {
                getPageSupervisor().runTask { sendLegacyDeepLinkQuery(query) }
            } else {
                legacyDeepLinkConsumed = true
                activityActionDispatcher.dispatch(DotsLegacyDeepLinkAction.PrefillQuery(query))
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: initial query prefilled")
            }
        }
    }

    fun saveImagesFromBubbleMenu(urls: List<String>) {
        // Empty URLs are dropped, and a list holding only empty strings saves nothing.
        val validUrls = urls.filter { it.isNotEmpty() }
        if (validUrls.isEmpty()) {
            return
        }
        // Before Android 10 writing images to shared storage needs the storage permission
        if (Build.VERSION.SDK_INT < 29) {
            // If the permission is denied, the empty callback means nothing is saved and no
            // message is shown.
            PermissionPreMapUtil.execWithPermission(
                this,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                { saveImagesToExternalStorage(validUrls) },
                { }
            )
            // On these versions nothing goes to saveImagesToGallery, even after the permission
            // flow.
            return
        }
        saveImagesToGallery(validUrls)
    }

    fun consumeAvatarNavigationPending() {
        if (!avatarPending) {
            return
        }
        // The flag is cleared before the refresh, so each pending mark causes at most one avatar
        // refresh.
        avatarPending = false
        (page.navigationBar.avatar.event as NordaDorNavigationBarAvatarEvent).refreshAvatar.emit(Unit)
    }

    fun sendClipboardShareMessage(message: DotsInputMessage) {
        // The content-type observer is registered only on the first call, but every call still
        // sends its message.
        if (!clipboardShareSent) {
            clipboardShareSent = true
            activityActionDispatcher.observe(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
                onClipboardShareContentTypeChanged(action.contentType)
            }
            uiAssistant.currentContentType?.let { applyClipboardShareContentType(it) }
        }
        lifecycleScope.launch {
            if (!clipboardSharePageReady.isCompleted) {
                log.d("NordaDorPageActivity", "sendClipboardShareMessage: waiting for page ready")
                clipboardSharePageReady.await()
            }
            // The activity may have closed while waiting for the page, so nothing is sent then.
            if (isFinishing || isDestroyed) {
                return@launch
            }
            getPageSupervisor().runTask { sendInputMessage(message) }
        }
    }

    fun consumePendingExternalShare() {
        if (!asrGestureActive) {
            return
        }
        // The flag and shareData are cleared before the coroutine starts, so a repeat call cannot
        // send the same share twice.
        asrGestureActive = false
        val data = shareData
        shareData = null
        // The first-load observer is registered only while initDeferred is still incomplete.
        if (!initDeferred.isCompleted) {
            activityActionDispatcher.observe(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
                handleContentTypeShow(action.contentType)
            }
            uiAssistant.currentContentType?.let { completeFirstLoadingState(it) }
        }
        lifecycleScope.launch {
            val message = externalShareConsumer.consume(data)
                ?: return@launch
            if (!externalSharePageReady.isCompleted) {
                log.d("NordaDorPageActivity", "consumePendingExternalShare: waiting for page ready")
                externalSharePageReady.await()
                log.d("NordaDorPageActivity", "consumePendingExternalShare: page ready")
            }
            if (isFinishing || isDestroyed) {
                return@launch
            }
            val messageId = message.id
            getPageSupervisor().runTask { sendExternalShareMessage(message, messageId, data) }
        }
    }

    /**
     * Fresco drawees do not redraw on their own after some window changes, so every one under [view] is invalidated.
     */
    fun invalidateDraweeViews(view: View) {
        // A matching view is invalidated and the walk stops there; recursion depth equals the
        // depth of the view tree.
        if (view is DraweeView<*>) {
            view.invalidate()
            return
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                invalidateDraweeViews(child)
            }
        }
    }

    fun sendEntityQuestion(
        text: String,
        inputType: DotsMessageInputType,
        anchorType: String,
        anchorId: String,
        anchorExtra: DotsAnchorRequestExtra,
        lastReplyTo: String,
        asrSessionId: String,
        onResult: (Boolean) -> Unit
    ) {
        // Whitespace-only text counts as blank; onResult still gets false so the caller always
        // hears back.
        if (text.isBlank()) {
            log.w("NordaDorPageActivity", "sendEntityQuestion: blank text, ignored")
            onResult(false)
            return
        }
        // If the supervisor cannot run the task, onResult gets false; otherwise onResult is passed
        // on to sendAnchoredQuestion.
        getPageSupervisor().runTaskOrElse(
            { onResult(false) },
            {
                sendAnchoredQuestion(
                    anchorId, anchorType, anchorExtra, lastReplyTo, text, inputType, asrSessionId, onResult
                )
            }
        )
    }

    fun consumePendingUiAssistantState() {
        if (!uiAssistantStatePending) {
            return
        }
        uiAssistantStatePending = false
        uiAssistant.applyPendingState()
    }

    fun requestLocationAuthorizationIfNeeded(savedInstanceState: Bundle?) {
        // The request is made only on a fresh start: not after state restore, not on a
        // conversation-switch recreate, and not when a valid session id exists.
        if (savedInstanceState == null && !conversationSwitchRecreate && !hasValidSessionId()) {
            getLocationAuthorizationCoordinator().request()
        }
    }
}
