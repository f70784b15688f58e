package com.qualenex.diandian.nordador

import android.view.InflateException
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonArray
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.network.entities.DotsMsgBrief
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.utils.DRPushUtil
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dot_agent_page.share.DotsSharePerformanceTrace
import com.lorvodex.dot_agent_page.share.SelectionCheckboxState
import com.lorvodex.dot_agent_page.share.resolveCheckboxState
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NordaDorPageActivity :
    AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    private companion object {
        private const val TAG = "NordaDorPageActivity"
    }

    private lateinit var sessionId: String
    private var messageShareManager: DotsMessageShareManager? = null
    private var shareInProgress: Boolean = false

    private fun openSharePanel() {
        // When hasValidSessionId() is true, the panel is not opened at all.
        if (hasValidSessionId()) {
            log.debugWithTag(TAG, "handleOpenSharePanel blocked for private conversation")
            return
        }
        val selectedRounds = pageEnvironment.selectionController().selectedRounds()
        if (selectedRounds.isEmpty()) {
            return
        }
        val shareMaxGroupCount = RebekaDotsConfigCenter.shareMaxGroupCount
        // The selection must not exceed the configured maximum; for example, with a limit of 5,
        // selecting 6 rounds shows the formatted toast and stops.
        if (selectedRounds.size > shareMaxGroupCount) {
            val limitText = StringUtils.getString(R.string.dots_share_limit_new)
                .format(shareMaxGroupCount)
            XHSToast.show(limitText)
            return
        }
        // Set before the panel is built and cleared only in onShareStart or
        // onSharePanelShowFailed, so repeated taps while a share is pending are ignored.
        if (shareInProgress) {
            return
        }
        shareInProgress = true
        val performanceTrace = DotsSharePerformanceTrace.create()
        // The same trace is finished at several named stages, which marks progress through the
        // share flow.
        performanceTrace.finish(resultName = "click_accepted", detail = "selectedRoundCount=${selectedRounds.size}")
        log.debugWithTag(
            TAG,
            "handleOpenSharePanel selectedRounds=${selectedRounds.size}, rounds=[${selectedRounds.joinToString(" | ") { round -> round.toString() }}]"
        )

        val shareableMessages = mutableListOf<DotsMessage>()
        selectedRounds.forEach { roundMessage ->
            // user + ai 合并选择状态必须以子消息自身为准，这里复用统一判定逻辑。
            val candidates = ((roundMessage.userMessages as List<DotsMessage>) + roundMessage.aiMessages)
                .filter { message ->
                    resolveCheckboxState(message) == SelectionCheckboxState.SELECTABLE
                }
            shareableMessages.addAll(candidates)
        }
        log.debugWithTag(
            TAG,
            "handleOpenSharePanel shareableMessages=${shareableMessages.size}, rounds=[${selectedRounds.joinToString(
                " | "
            ) { r ->
                "index=${r.index}, userMessages=${r.userMessages?.size}, aiMessages=${r.aiMessages.size}"
            }}]"
        )

        val aiAnswerVersionManager = getAiAnswerVersionManager(pageSupervisor.dotsContext())
        val messageItems = shareableMessages.map { message ->
            val version = if (message is DotsAIMessage) {
                aiAnswerVersionManager.currentVersion(message.replyTo)
            } else {
                1
            }
            DotsShareMessageItem(messageId = message.id, version = version)
        }
        performanceTrace.finish(
            resultName = "selection_collected",
            detail = "selectedMessageCount=${shareableMessages.size}"
        )
        // Any earlier manager is destroyed before a new one replaces it, so two panels never hold
        // resources at once.
        messageShareManager?.destroy()
        val roundIdStr = selectedRounds.joinToString(",") { it.index.toString() }
        log.debugWithTag(TAG, "roundIdStr:  $roundIdStr")
        // Read once here so the send callback uses the session id from when the panel opened, not
        // the lateinit field.
        val sessionId = pageEnvironment.sessionId
        val shareManager = DotsMessageShareManager(
            this,
            shareableMessages,
            page.diScope,
            shareViewModel,
            selectedRounds.size,
            roundIdStr,
            performanceTrace,
            getTrackHelper(chatAgentContext).trackParams()
        )
        messageShareManager = shareManager
        performanceTrace.finish(resultName = "panel_requested")
        try {
            shareManager.showSharePanel({ preparedShareImage ->
                sendShareMessages(sessionId, messageItems, preparedShareImage, performanceTrace)
            }, object : OnShareCallback {
                override fun onShareStart() {
                    log.debugWithTag(TAG, "shareManager view dismiss")
                    // A later openSharePanel call may already have replaced the field with a newer
                    // manager; only the manager this callback belongs to is cleared and destroyed
                    // here.
                    if (messageShareManager === shareManager) {
                        messageShareManager = null
                        shareManager.destroy()
                    }
                    shareInProgress = false
                    pageEnvironment.selectionController().exitSelectionMode()
                }

                override fun onShareItemShow(type: String) {
                    log.debugWithTag(TAG, "shareManager onShareItemShow, type=$type")
                }

                override fun onShareItemClick(type: String) {
                    log.debugWithTag(TAG, "shareManager onShareItemClick, type=$type")
                }
            })
        } catch (error: WindowManager.BadTokenException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        } catch (error: InflateException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        } catch (error: IllegalStateException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        }
    }

    private fun onSharePanelShowFailed(
        shareManager: DotsMessageShareManager,
        performanceTrace: DotsSharePerformanceTrace,
        error: RuntimeException
    ) {
        performanceTrace.finish(resultName = "flow_failed", detail = "reason=panel_show_${error.javaClass.simpleName}", state = "fail")
        log.errorWithThrowable(TAG, "handleOpenSharePanel show panel failed", error)
        shareManager.destroy()
        // The manager is always destroyed, but the field is cleared only if it still points to
        // this manager, so a newer one is kept.
        if (messageShareManager === shareManager) {
            messageShareManager = null
        }
        shareInProgress = false
        XHSToast.show(StringUtils.getString(R.string.dots_share_wrong))
    }

    private fun requestNotificationPermissionIfNeeded() {
        if (Settings.hasRequestedNotificationPermission()) {
            log.infoWithTag(TAG, "Notification permission already requested before, skip")
            return
        }

        val appNotificationEnabled = DRPushUtil.isAppNotificationEnabled(this)
        if (appNotificationEnabled) {
            log.infoWithTag(TAG, "App notifications already enabled, skip permission request")
            return
        }

        lifecycleScope.launch {
            // Runs in lifecycleScope, so the dialog is dropped if the activity is destroyed within
            // the 2000 ms wait.
            delay(2000)
            DRPushUtil.showPreReqPushPermissionDialog(
                false,
                this@NordaDorPageActivity,
                requestNotificationPermissionCallback = {

                })
        }
    }

    private suspend fun requestShareSugWords(shareData: ShareSession.ShareData?): List<String> {
        // A missing share payload or shareInfo returns an empty list without sending a request.
        if (shareData == null) return emptyList()
        val shareInfo = shareData.shareInfo ?: return emptyList()

        // 序列化为 JSON 数组形式
        val dataJson = JsonArray().apply { add(shareInfo) }.toString()
        val msgBrief = DotsMsgBrief(type = 7, data = dataJson)
        val sugBean = RequestDotsSugCreateBean(
            chatId = sessionId,
            msgBrief = msgBrief
        )

        log.debugWithTag(TAG, "requestShareSugWords: chatId=$sessionId")
        val result = shareSugInfoViewModel.sugCreateAwait(sugBean)

        // A null result yields no suggestions, and blank suggestion strings are dropped.
        return (result?.sugInfoList ?: emptyList())
            .map { it.sug }
            .filter { it.isNotBlank() }
    }
}
