/*
 * Connects the page's share actions to this host scene. install registers dispatcher consumers for
 * entering share mode, leaving it and opening the share panel. It also adds an observer that
 * destroys any open share manager when the parent lifecycle ends. Entering share mode loads the
 * list's current DotsMessage items into DotsShareMode. Opening the panel turns the selected rounds
 * into share items with their answer versions and hands the messages to a DotsMessageShareManager,
 * which calls createShareInfo to create the share on the server.
 */
package com.lorvodex.dot_agent_page.share

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.network.DotsMessageShareInfo
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.dots.util.findMultiTypeAdapter
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.viewmodel.ShareViewModel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Share flow of a scene hosted outside the main chat (the activity's share consumers skip such
 * scenes): enter/exit share mode and the share panel act on the page's [DotsShareMode] for
 * actions of [hostScene] only. Consumers live as long as [parentLifecycleOwner].
 */
class DotsShareCapability(
    private val activity: FragmentActivity,
    private val parentLifecycleOwner: LifecycleOwner,
    private val dispatcher: ActionDispatcher,
    private val pageDiScope: DIScope,
    private val hostScene: NordaDorHostScene,
    private val consumerContext: ChatAgentContext,
    private val sidProvider: () -> String,
    private val msgListRvProvider: () -> RecyclerView?,
    private val sessionId: String
) {
    private val shareRepository = DotsMessageShareRepository()
    /**
     * Set while a share panel is open. It blocks a second panel and is cleared when sharing starts
     * or the parent is destroyed.
     */
    private var shareManager: DotsMessageShareManager? = null

    /**
     * Looked up on each access. While the page scope yields no DotsShareMode, the consumers return
     * early.
     */
    private val shareMode: DotsShareMode?
        get() = pageDiScope.get(DotsShareMode::class)

    fun install() {
        dispatcher.registerConsumerWithLifecycle(
            parentLifecycleOwner, DotsPageActivityAction.EnterShareModeAction::class.java
        ) { action ->
            if (action.hostScene != hostScene) return@registerConsumerWithLifecycle
            val mode = shareMode ?: return@registerConsumerWithLifecycle
            // With no list, no adapter or no multi-type adapter, share mode is not entered and the
            // mode keeps its earlier messages.
            val messages = msgListRvProvider()?.adapter.findMultiTypeAdapter()
                ?.items?.filterIsInstance<DotsMessage>() ?: return@registerConsumerWithLifecycle
            mode.setMessages(messages)
            // The round of the message that triggered share mode starts selected.
            action.triggerMessageId.takeIf { it.isNotEmpty() }
                ?.let(mode::findRoundIdByMessageId)
                ?.let(mode::toggleRoundSelection)
        }
        dispatcher.registerConsumerWithLifecycle(
            parentLifecycleOwner, DotsPageActivityAction.ExitShareModeAction::class.java
        ) { action ->
            if (action.hostScene == hostScene) shareMode?.reset()
        }
        dispatcher.registerConsumerWithLifecycle(
            parentLifecycleOwner, DotsPageActivityAction.OpenSharePanelAction::class.java
        ) { action ->
            if (action.hostScene == hostScene) openSharePanel()
        }
        parentLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                shareManager?.destroy()
                shareManager = null
            }
        })
    }

    private fun openSharePanel() {
        val mode = shareMode ?: return
        val rounds = mode.getSelectedRounds()
        // Nothing opens when no round is selected, and a repeat request while a panel is open is
        // ignored.
        if (rounds.isEmpty() || shareManager != null) return
        // Round order is kept, and within each round the user messages come before the AI
        // messages.
        val messages = rounds.flatMap { it.userMessages + it.aiMessages }
        val versionManager = consumerContext.getAiAnswerVersionManager()
        val items = messages.map { message ->
            val version = if (message is DotsAIMessage) versionManager.currentVersion(message.replyTo) else 1
            DotsShareMessageItem(messageId = message.id, version = version)
        }
        val trace = DotsSharePerformanceTrace.create()
        // The manager gets the round count and the comma-joined round ids. For example, rounds r1
        // and r2 give 2 and "r1,r2".
        val manager = DotsMessageShareManager(
            activity,
            messages,
            pageDiScope,
            ViewModelProvider(activity)[ShareViewModel::class.java],
            rounds.size,
            rounds.joinToString(",") { it.roundId },
            trace,
            sessionId
        )
        shareManager = manager
        // The share info is built only when the manager supplies the prepared image.
        manager.showSharePanel({ image -> createShareInfo(items, image, trace) }, object : OnShareCallback {
            override fun onShareStart() {
                // The identity check keeps a newer manager from being cleared if one was stored
                // since. The mode is then reset.
                if (shareManager === manager) shareManager = null
                manager.destroy()
                mode.reset()
            }

            override fun onShareComplete() {}

            override fun onShareFailed(message: String) {
                log.w("DotsShareDbg", "ShareCapability.onShareFailed: $message")
            }

            override fun onShareLinkReady(link: String) {}
        })
    }

    private suspend fun createShareInfo(
        items: List<DotsShareMessageItem>,
        image: DotsPreparedShareImage,
        trace: DotsSharePerformanceTrace
    ): DotsMessageShareInfo? {
        val startTime = trace.start("create_v2", "messageCount=${items.size}")
        // The request gets 10 seconds. On timeout the response is null and the share counts as
        // failed.
        val response = withTimeoutOrNull(10000L) {
            shareRepository.createShare(sidProvider(), items, image.fileId, image.theme)
        }
        val data = response?.data
        // A missing or unsuccessful response, missing data or a blank url all return null. Each is
        // traced as fail with the response code, which is null after a timeout.
        if (response == null || !response.isSuccess || data == null || data.url.isBlank()) {
            trace.finish("create_v2_end", startTime, "fail", "responseCode=${response?.code}")
            return null
        }
        trace.finish("create_v2_end", startTime, details = "responseCode=${response.code}")
        return data
    }
}
