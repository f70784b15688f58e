/*
 * Shows the floating question screen for one coordinator session, found by a token in the
 * launching intent. createPage turns the token into params and the page, and onCreate finishes at
 * once if that session is no longer current. After that, the page's flows call onSend or finish. A
 * sent payload goes to the dispatcher along with the host, and the dispatcher's verdict ends the
 * session either as a query or as send_failed; leaving without sending ends it as cancelled.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.tracker.DotsAioTrackDims
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGatewayProvider
import com.qualenex.diandian.nordador.gateway.asr.DotsRealAsrGateway
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.dots.track.DotsPageStatus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 点点实体页问题态浮层 Activity：页面本体为 [DotsAioEntityQuestionPage]，
 * 输入提交后经 [DotsAioEntityQuestionDispatcher] 分发，并以 token 向
 * [DotsAioEntityQuestionCoordinator] 回传结果。
 */
class DotsAioEntityQuestionActivity : IViewPageActivity<DotsAioEntityQuestionPage>() {

    /**
     * Stays 0 until createPage reads the intent. The coordinator issues tokens from 1 upward, so 0
     * never matches a session.
     */
    private var token: Long = 0L
    private var params: DotsAioEntityQuestionParams = DotsAioEntityQuestionParams()

    /** 是否已进入发送流程（未发送即销毁时按取消结束会话）。 */
    private var sent = false

    private var asrGateway: DotsAsrGateway? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate 之前注入本页的 ASR Gateway
        DotsRealAsrGateway().also {
            asrGateway = it
            DotsAsrGatewayProvider.instance.setGateway(this, it)
        }
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Null when the token is 0 or belongs to a replaced or ended session, for example token 3
        // after start has already issued token 4.
        if (DotsAioEntityQuestionCoordinator.peekSession(token) == null) {
            // 会话已结束或被替换，直接结束
            log.w(TAG, "no active session for token=$token, finish")
            finish()
            return
        }
        DotsAioEntityQuestionCoordinator.registerFloatingActivity(this)
        observePageEvents()
    }

    /**
     * 订阅页面事件：收到提交载荷时发送，收到收起信号时结束本页。
     */
    private fun observePageEvents() {
        // The cast expects the page's event to be a DotsAioEntityQuestionEvent. Both collections
        // run in lifecycleScope and are cancelled with the activity.
        val event = page.event as DotsAioEntityQuestionEvent
        event.payloadFlow
            .onEach { onSend(it) }
            .launchIn(lifecycleScope)
        event.signalFlow
            .onEach { finish() }
            .launchIn(lifecycleScope)
    }

    /**
     * 结束本页并把载荷分发给点点页，再按分发结果回传或结束会话。
     */
    private fun onSend(payload: AioQuestionSendPayload) {
        // Set before finish so the onDestroy that follows does not also end the session as
        // cancelled.
        sent = true
        // 先取出宿主 Activity，再结束本页
        val hostActivity = DotsAioEntityQuestionCoordinator.getHostActivity()
        finish()
        DotsAioEntityQuestionDispatcher.dispatch(
            activity = hostActivity,
            params = params,
            text = payload.text,
            inputType = payload.inputType,
            asrSessionId = payload.asrSessionId ?: "",
            onResult = { accepted ->
                // 被接受则回传提问内容，否则以发送失败结束会话
                if (accepted) {
                    // Ends the session with the question text; a token that is no longer current
                    // makes this do nothing.
                    DotsAioEntityQuestionCoordinator.sendQuery(token, payload.text)
                } else {
                    log.w(TAG, "send not accepted by dots page, reply send_failed")
                    DotsAioEntityQuestionCoordinator.finishSession(token, SEND_REJECT_REASON)
                }
            },
        )
    }

    /** 结束时不播放转场动画。 */
    override fun finish() {
        super.finish()
        // Called after super.finish so that no exit animation plays.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        asrGateway?.let { DotsAsrGatewayProvider.instance.releaseGateway(this, it) }
        asrGateway = null
        DotsAioEntityQuestionCoordinator.clearFloatingActivity(this)
        // sent stays false when the dismiss signal closes the page or when onCreate finishes
        // early. finishSession acts only if this token is still the current session.
        if (!sent) {
            // 未发送即销毁：按取消结束会话并通知发起端
            DotsAioEntityQuestionCoordinator.finishSession(token, "cancelled")
        }
        super.onDestroy()
    }

    override fun createPage(): DotsAioEntityQuestionPage {
        // A missing intent or extra gives 0, which matches no session, so params fall back to
        // defaults.
        token = intent?.getLongExtra(EXTRA_TOKEN, 0L) ?: 0L
        params = DotsAioEntityQuestionCoordinator.peekSession(token)?.params
            ?: DotsAioEntityQuestionParams()
        return DotsAioEntityQuestionPage(params, createTrackHelper(params), this, this)
    }

    private fun createTrackHelper(params: DotsAioEntityQuestionParams): DotsUbaTrackHelper {
        // Only a value equal to FULL's selects FULL; any other value, including an unset one, is
        // tracked as HALF.
        val pageStatus = if (params.pageStatus == DotsPageStatus.FULL.value) {
            DotsPageStatus.FULL
        } else {
            DotsPageStatus.HALF
        }
        return DotsUbaTrackHelper(
            pageStatus = pageStatus,
            searchResultSource = params.searchResultSource,
            dotsSessionId = params.dotsSessionId,
            searchId = params.sourceContent,
            aioDims = DotsAioTrackDims(
                entityId = params.entityId,
                entityType = params.entityType,
                openSource = params.keyboardSource,
            ),
        )
    }

    companion object {
        private const val TAG = "DotsAioEntityQuestion"
        /**
         * Must equal the coordinator's EXTRA_TOKEN, since that is the extra it puts into the
         * launch intent.
         */
        private const val EXTRA_TOKEN = "aio_entity_question_token"
        private const val SEND_REJECT_REASON = "send_failed"
    }
}
