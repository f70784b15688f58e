package com.qualenex.diandian.nordador.errorreport

import android.app.Activity
import android.view.View
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGatewayProvider
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrPhase
import com.qualenex.diandian.nordador.gateway.asr.DotsRealAsrGateway
import com.lorvodex.dot_agent_page.agent.input.modality.DotsVoiceInputModality
import com.lorvodex.dots.component.correction.input.DotsCorrectionAsrDelegate
import com.lorvodex.dots.component.correction.input.DotsCorrectionInputBarView
import com.lorvodex.widgets.toast.XHSToast

/**
 * Connects the correction bar's voice hooks to one voice modality. The gateway is bound to the
 * activity on construction, so each instance needs a matching release().
 */
internal class DotsCorrectionVoiceInputController(
    private val activity: Activity,
    private val onResult: (String) -> Unit,
    private val onLongPressConfirmed: () -> Unit = {},
    private val inputBar: DotsCorrectionInputBarView? = null,
) : DotsCorrectionAsrDelegate {

    private val asrGateway = DotsRealAsrGateway(true)
    private val voiceInputModality = DotsVoiceInputModality(activity)

    init {
        DotsAsrGatewayProvider.bind(activity, asrGateway)
        voiceInputModality.setListener(object : DotsVoiceInputModality.Listener {
            override fun onTranscriptCommitted(text: String, source: String?) {
                // Blank or whitespace-only transcripts are dropped, so onResult only receives text
                // with visible content.
                if (text.isNotBlank()) {
                    onResult(text)
                }
            }

            override fun onError(code: Int, message: String) {
                super.onError(code, message)
            }

            override fun onAsrPhaseChanged(phase: DotsAsrPhase) {
                super.onAsrPhaseChanged(phase)
            }
        })
    }

    // Releases the modality first, then unbinds the same gateway instance that init bound.
    fun release() {
        voiceInputModality.release()
        DotsAsrGatewayProvider.unbind(activity, asrGateway)
    }

    override fun bindTextInputOverlay(overlayView: View): Boolean {
        voiceInputModality.dispatchTouchEvent(overlayView, object : DotsVoiceInputModality.TouchBehavior {
            override fun isEntryEnabled(view: View) = true

            override fun onClick(view: View) {
                // Without an inputBar, a tap on the overlay does nothing.
                inputBar?.activateInput()
            }

            override fun showController(view: View) {
                onLongPressConfirmed()
            }
        })
        // Always reports the overlay as handled, even when inputBar is null.
        return true
    }

    override fun onAsrCancel() {
        // Only the modality is released here. The gateway stays bound until release().
        voiceInputModality.release()
    }

    override fun bindHoldToTalk(triggerView: View) {
        voiceInputModality.dispatchTouchEvent(triggerView, object : DotsVoiceInputModality.TouchBehavior {
            override fun isEntryEnabled(view: View) = true

            // A plain tap only hints that the button has to be held to record
            override fun onClick(view: View) {
                XHSToast.h(R.string.search_voicePoints_voiceRecordStart)
            }

            override fun showController(view: View) {
                onLongPressConfirmed()
            }
        })
    }
}
