/*
 * Routes a submitted input-bar draft either to a live receiver on a lower activity in the stack or
 * to a newly opened conversation page that gets the draft through a Bundle. submission wraps
 * dispatchDraft in a SubmitHandler. dispatchDraft checks that the host is the top live layer,
 * picks a receiver, and suspends until the receiver callback or a ResultReceiver reports whether
 * the message was consumed. On the opened page, consumePendingDraft reads the three intent extras
 * and answers the ResultReceiver with 1 for consumed or 0 otherwise. sendPendingResult answers 0
 * if the page finishes first, and each resume is guarded by isActive so the suspended caller
 * resumes once.
 */
package com.qualenex.diandian.nordador.page.input.dispatch

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.lorvodex.dots.component.input.ui.InputBarDraftCodec
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.SubmitHandler
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.api.SubmitRequest
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.util.dotsLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 将输入栏提交分发给下层已有的接收方或新打开的会话。
 */
object DotsInputBarDispatcher {

    /**
     * 创建输入栏的提交处理器；消息未被接管时回调 onFailure。
     */
    fun submission(
        host: Activity,
        navigation: DotsInputBarNavigation,
        messageConfig: (DraftSnapshot) -> DotsInputBarMessageConfig?,
        canFinishLayer: (Activity) -> Boolean,
        bundleProvider: (() -> Bundle?)?,
        onFailure: () -> Unit,
        finishHostOnSuccess: Boolean
    ): InputSubmission {
        val submitHandler = object : SubmitHandler {
            override suspend fun submit(request: SubmitRequest): SubmitOutcome {
                val accepted = dispatchDraft(
                    activity = host,
                    navigation = navigation,
                    snapshot = request.draft,
                    config = messageConfig(request.draft),
                    canFinishLayer = canFinishLayer,
                    bundleProvider = bundleProvider,
                    finishHostOnSuccess = finishHostOnSuccess
                )
                // onFailure runs only while the host is alive, so a rejected submission during
                // teardown does not call back into a finishing page.
                if (!accepted && !host.isFinishing && !host.isDestroyed) {
                    onFailure.invoke()
                }
                return if (accepted) {
                    SubmitOutcome.Accepted(request.id)
                } else {
                    SubmitOutcome.Failed("消息未被主容器接管")
                }
            }

            // Raw contracts are never dispatched; the contract is echoed back as Unknown.
            override suspend fun submitRaw(contract: String): SubmitOutcome {
                return SubmitOutcome.Unknown(contract)
            }
        }
        return InputSubmission.Enabled(submitHandler)
    }

    /**
     * 分发草稿；挂起返回只表示主容器是否接受了消息。
     */
    private suspend fun dispatchDraft(
        activity: Activity,
        navigation: DotsInputBarNavigation,
        snapshot: DraftSnapshot,
        config: DotsInputBarMessageConfig?,
        canFinishLayer: (Activity) -> Boolean,
        bundleProvider: (() -> Bundle?)?,
        finishHostOnSuccess: Boolean
    ): Boolean {
        // The host must be alive, have a config that builds a message, sit in the stack and have
        // no live activity above it, otherwise nothing is sent.
        if (activity.isFinishing || activity.isDestroyed) return false
        if (config == null) return false
        val message = config.buildInputMessage(snapshot)
            ?: return false
        val layers = navigation.listActivities(activity)
        val currentIndex = layers.indexOf(activity)
        if (currentIndex < 0) return false
        // Example: layers [A, B, C] with host B gives currentIndex 1 and topLayers [C]; if C is
        // live, the submission is refused.
        val topLayers = layers.drop(currentIndex + 1)
        if (topLayers.any { !it.isFinishing && !it.isDestroyed }) return false
        // Lower layers are scanned from nearest to farthest, and the first live one with a
        // receiver wins. Only that receiver is checked by canFinishLayers, so if its layers cannot
        // close, no deeper receiver is tried and the draft goes to openConversation.
        val hotReceiver = layers.take(currentIndex)
            .asReversed()
            .filter { !it.isFinishing && !it.isDestroyed }
            .mapNotNull(navigation::findReceiver)
            .firstOrNull()
            ?.takeIf { canFinishLayers(layers, currentIndex, it.activity, canFinishLayer) }
        return if (hotReceiver != null) {
            dispatchToReceiver(hotReceiver, layers, currentIndex, message)
        } else {
            openConversation(activity, navigation, snapshot, config, bundleProvider, finishHostOnSuccess)
        }
    }

    /**
     * 确认 top 与当前页之间的各层均已结束或允许关闭。
     */
    private fun canFinishLayers(
        layers: List<Activity>,
        currentIndex: Int,
        top: Activity,
        canFinish: (Activity) -> Boolean
    ): Boolean {
        // top must lie strictly below the current page, and only the layers strictly between them
        // are checked. Example: topIndex 0 and currentIndex 3 check indices 1 and 2; adjacent
        // layers check an empty list and pass.
        val topIndex = layers.indexOf(top)
        if (topIndex !in 0 until currentIndex) return false
        return layers.subList(topIndex + 1, currentIndex).all { activity ->
            activity.isFinishing || activity.isDestroyed || canFinish(activity)
        }
    }

    /**
     * 将消息交给接收方并等待确认消费；消费后关闭其上方的页面。
     */
    private suspend fun dispatchToReceiver(
        receiver: DotsInputBarReceiver,
        layers: List<Activity>,
        currentIndex: Int,
        message: DotsInputMessage
    ): Boolean {
        val topIndex = layers.indexOf(receiver.activity)
        if (topIndex !in 0 until currentIndex) return false
        // The range ends at currentIndex + 1, so the host page itself is among the pages closed on
        // success. Example: [A, B, C] with receiver A and host C gives covered [B, C].
        val covered = layers.subList(topIndex + 1, currentIndex + 1)
            .filter { !it.isFinishing && !it.isDestroyed }
        return suspendCancellableCoroutine { continuation ->
            receiver.sendMessage(message) { consumed ->
                if (!continuation.isActive) return@sendMessage
                if (consumed) {
                    // Pages are finished from the top of the stack downward.
                    covered.asReversed().forEach { activity ->
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.finish()
                        }
                    }
                }
                // An unconsumed message closes nothing and resumes with false.
                if (continuation.isActive) continuation.resume(consumed)
            }
        }
    }

    /**
     * 携带草稿与配置打开会话，并通过 ResultReceiver 回传消费结果。
     */
    private suspend fun openConversation(
        activity: Activity,
        navigation: DotsInputBarNavigation,
        snapshot: DraftSnapshot,
        config: DotsInputBarMessageConfig,
        bundleProvider: (() -> Bundle?)?,
        finishHostOnSuccess: Boolean
    ): Boolean {
        // Without a provider or with a null bundle, the conversation is not opened and the result
        // is false.
        val bundle = bundleProvider?.invoke() ?: return false
        bundle.putBundle(
            "dots_input_bar_entrance_draft",
            InputBarDraftCodec.toBundle(snapshot)
        )
        bundle.putBundle(
            "dots_input_bar_entrance_config",
            DotsInputBarConfigCodec.toBundle(config)
        )
        return suspendCancellableCoroutine { continuation ->
            bundle.putParcelable(
                "dots_input_bar_entrance_result",
                object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (!continuation.isActive) return
                        // Only code 1 counts as consumed, matching the codes consumePendingDraft
                        // sends.
                        val consumed = resultCode == 1
                        // The host closes only on consumption and only when finishHostOnSuccess is
                        // set.
                        if (consumed && finishHostOnSuccess && !activity.isFinishing && !activity.isDestroyed) {
                            activity.finish()
                        }
                        if (continuation.isActive) continuation.resume(consumed)
                    }
                }
            )
            // If restoreState returns normally, the coroutine stays suspended until the
            // ResultReceiver answers; a thrown error resumes it with false.
            try {
                navigation.restoreState(activity, bundle)
            } catch (throwable: Throwable) {
                dotsLogger.e("DotsInputBarDispatcher", "open conversation failed", throwable)
                if (continuation.isActive) continuation.resume(false)
            }
        }
    }

    /**
     * 检查页面 intent 中待消费的草稿，交给接收方并回传消费结果。
     */
    fun consumePendingDraft(receiver: DotsInputBarReceiver, useDraftCodec: Boolean) {
        val activity = receiver.activity
        // Without a draft extra, the call returns early and leaves the config and result extras in
        // place.
        val draftBundle = activity.intent.getBundleExtra(
            "dots_input_bar_entrance_draft"
        ) ?: return
        val configBundle = activity.intent.getBundleExtra(
            "dots_input_bar_entrance_config"
        )
        val resultReceiver = activity.intent.getParcelableExtra<ResultReceiver>(
            "dots_input_bar_entrance_result"
        )
        // Draft and config are removed at once, so a later call with the same intent returns
        // early. The result extra stays until it is answered, so sendPendingResult can still
        // reply.
        activity.intent.removeExtra("dots_input_bar_entrance_draft")
        activity.intent.removeExtra("dots_input_bar_entrance_config")

        // If the input is inactive, the reply is 0. A page launched with a ResultReceiver then
        // closes itself.
        if (!receiver.isInputActive()) {
            activity.intent.removeExtra("dots_input_bar_entrance_result")
            resultReceiver?.send(0, null)
            if (resultReceiver != null) activity.finish()
            return
        }

        // When useDraftCodec is false, snapshot stays null, so message is null and the draft is
        // rejected.
        val snapshot = if (useDraftCodec) InputBarDraftCodec.parseSnapshotOrNull(draftBundle) else null
        val config = if (snapshot != null && configBundle != null) {
            DotsInputBarConfigCodec.fromBundle(configBundle)
        } else {
            null
        }
        val message = if (snapshot != null && config != null) {
            config.buildInputMessage(snapshot)
        } else {
            null
        }
        // A missing snapshot, config or message is answered the same way as inactive input.
        if (message == null) {
            activity.intent.removeExtra("dots_input_bar_entrance_result")
            resultReceiver?.send(0, null)
            if (resultReceiver != null) activity.finish()
            return
        }
        receiver.sendMessage(message) { consumed ->
            activity.intent.removeExtra("dots_input_bar_entrance_result")
            resultReceiver?.send(
                if (consumed) 1
                else 0,
                null
            )
            // Only an unconsumed draft closes this page; after consumption it stays open, and the
            // sender decides whether to close its host.
            if (!consumed && resultReceiver != null) activity.finish()
        }
    }

    /**
     * 页面结束时若仍有未回传的结果，回传未消费。
     */
    fun sendPendingResult(activity: Activity) {
        // A page that is not finishing keeps its pending result for a later reply.
        if (!activity.isFinishing) return
        val resultReceiver = activity.intent.getParcelableExtra<ResultReceiver>(
            "dots_input_bar_entrance_result"
        ) ?: return
        // The extra is removed before sending, so the ResultReceiver gets a single 0.
        activity.intent.removeExtra("dots_input_bar_entrance_result")
        resultReceiver.send(0, null)
    }
}
