/*
 * Finishes a confirmed send: it checks that a voice send is still current, builds a timestamped
 * DotsInputMessage, shows it as pending, dispatches it and tracks it. Voice sends carry a token
 * that must still equal the view model's current voice token. A successful send bumps that token,
 * so any older pending send is dropped as stale. On a stale token or an IllegalStateException from
 * dispatch, the pending voice entry is cleared and rolled back, and nothing further runs. Tracking
 * failures are only logged and do not stop the send; afterwards an attached bar returns to
 * postSendState and one effect is emitted.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.dots.util.DotsSendTimestampPolicy

/**
 * Actual send step of [NordaDorInputBarViewModel.performSend]: builds the
 * input message, dispatches it, tracks the send and updates the input bar
 * state afterwards.
 */
internal class DoActuallySend(
    private val pendingToken: Long?,
    private val viewModel: NordaDorInputBarViewModel,
    private val pendingKey: String,
    private val params: List<DotsInputParams>,
    private val inputType: DotsMessageInputType,
    private val text: String?,
    private val snapshot: InputBarState,
    private val isDetached: Boolean,
    private val postSendState: InputBarState,
    private val rollbackModel: NordaDorInputBarViewModel,
    private val trackState: IDotsTrackHelper.DotsInputBarState?,
) : () -> Unit {

    override fun invoke() {
        run performConfirmedSend@{
            // A newer voice send has already advanced the token: drop this one.
            if (pendingToken != null && pendingToken != viewModel.currentVoiceToken()) {
                run {
                    viewModel.clearPendingVoice(pendingKey)
                    NordaDorInputBarViewModel.rollbackPendingVoice(pendingToken, rollbackModel, "stale before sendMessage")
                    log.debugWithTag(
                        "NordaDorInputBarViewModel",
                        "performSend: stale pending voice send ignored before sendMessage",
                    )
                    return@performConfirmedSend
                }
            }
            // One timestamp feeds both the message's timestamp string and its leading timestamp
            // text, so the two agree.
            val timestamp = System.currentTimeMillis()
            // A null text becomes an empty originText.
            val message2 = DotsInputMessage.DotsInputMessageFactory.createMessage(
                inputParams = params,
                inputType = inputType,
                originText = text.orEmpty(),
                timestamp = timestamp.toString(),
            )
            message2.setLeadingTimestampText(
                DotsSendTimestampPolicy.formatSendTimestamp(
                    viewModel.consumerContext(),
                    timestamp,
                ),
            )
            // The pending message is appended against the pre-send snapshot before dispatch is
            // attempted.
            viewModel.appendPendingMessage(snapshot, message2)

            // Only IllegalStateException is caught; any other exception from sendUserMessage
            // propagates out of invoke.
            try {
                viewModel.consumerContext().sendUserMessage(message2)
            } catch (t: IllegalStateException) {
                viewModel.clearPendingVoice(pendingKey)
                NordaDorInputBarViewModel.rollbackPendingVoice(pendingToken, rollbackModel, "message request dispatch failed")
                log.errorWithThrowable("NordaDorInputBarViewModel", "performSend: message request dispatch failed", t)
                return@performConfirmedSend
            }

            log.debugWithTag(
                "NordaDorInputBarViewModel",
                "performSend: sent ${params.size} params, types=${params.map { it.type }}, msgId=${message2.id}, asrSessionId=${text.orEmpty()}",
            )
            runCatching {
                // A null trackState is tracked as a default DotsInputBarState.
                viewModel.consumerContext().getTrackHelper().trackInputBarStateChange(
                    messageId = message2.id,
                    inputBarState = trackState ?: IDotsTrackHelper.DotsInputBarState(),
                )
            }.onFailure { t ->
                log.errorWithThrowable("NordaDorInputBarViewModel", "trackInputBarSendSuccess failed", t)
            }

            // editContext is cleared before tracking, so the edit diff is recorded at most once
            // even if tracking throws.
            viewModel.editContext?.let { ctx ->
                viewModel.editContext = null
                runCatching {
                    viewModel.consumerContext().getTrackHelper().trackMessageDiff(
                        message = message2,
                        prevMessage = ctx.previous,
                        src = ctx.source,
                    )
                    log.debugWithTag(
                        "NordaDorInputBarViewModel",
                        "trackEditMessageResendRequestSuccess: newId=${message2.id}, prevId=${ctx.previous.id}, src=${ctx.source}",
                    )
                }.onFailure { t ->
                    log.errorWithThrowable(
                        "NordaDorInputBarViewModel",
                        "trackEditMessageResendRequestSuccess failed",
                        t,
                    )
                }
            }

            // A detached send leaves the bar's current state untouched.
            if (!isDetached) {
                viewModel.restoreState(postSendState)
            }
            // Bumping the token makes any other pending send holding the old token stale at the
            // check above; for example, after token 4 is sent the current token becomes 5.
            if (pendingToken != null) {
                viewModel.setVoiceToken(viewModel.currentVoiceToken() + 1L)
            }
            // Detached voice sends report their token instead of the plain MessageSent effect;
            // detached non-voice sends fall through to MessageSent.
            if (isDetached && pendingToken != null) {
                run {
                    viewModel.emitEffect(InputBarEffect.DetachedVoiceMessageSent(pendingToken))
                    return@performConfirmedSend
                }
            }
            viewModel.emitEffect(InputBarEffect.MessageSent)
        }
    }
}
