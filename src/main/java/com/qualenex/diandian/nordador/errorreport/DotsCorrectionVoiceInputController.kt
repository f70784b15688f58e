/*
 * Connects a correction input bar's voice callbacks to a voice input modality backed by a real ASR
 * gateway. Construction binds that gateway to the shared provider for this activity and registers
 * a listener that forwards recognized text to onResult, so release() must be called later to stop
 * listening and unbind it. Long press and release callbacks each reattach the modality to a view
 * with a touch behavior whose press calls onLongPressConfirmed; the two differ only in how a plain
 * tap is handled.
 */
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
 * When inputBar is null, a tap during the long-press attachment does nothing.
 */
internal class DotsCorrectionVoiceInputController(
    private val activity: Activity,
    private val onResult: (String) -> Unit,
    private val onLongPressConfirmed: () -> Unit = {},
    private val inputBar: DotsCorrectionInputBarView? = null,
) : DotsCorrectionAsrDelegate {

    // The instance is kept in a field so release() unbinds exactly the object that init
    // registered.
    private val asrGateway = DotsRealAsrGateway()
    private val voiceInputModality = DotsVoiceInputModality(activity)

    init {
        // Binding happens in the constructor, so each controller needs a matching release() call.
        DotsAsrGatewayProvider.instance.setGateway(activity, asrGateway)
        voiceInputModality.setListener(object : DotsVoiceInputModality.Listener {
            override fun onResult(text: String, fileId: String?) {
                // Blank or whitespace-only transcripts are dropped, so onResult never receives
                // empty text; fileId is ignored.
                if (text.isNotBlank()) {
                    onResult(text)
                }
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
            }

            override fun onPhaseChanged(phase: DotsAsrPhase) {
                super.onPhaseChanged(phase)
            }
        })
    }

    // Stops the modality first, then unbinds the same gateway instance that init bound.
    fun release() {
        voiceInputModality.stopListening()
        DotsAsrGatewayProvider.instance.releaseGateway(activity, asrGateway)
    }

    // Attaches to the overlay rather than the trigger, and always reports the long press as
    // handled.
    override fun onAsrLongPress(overlayView: View): Boolean {
        voiceInputModality.attach(overlayView, object : DotsVoiceInputModality.TouchBehavior {
            // Every touch on the trigger is intercepted, no other views take part, and the trigger
            // itself is the click target.
            override fun shouldIntercept(triggerView: View) = true
            override fun getTouchViews(triggerView: View): List<View> = emptyList()
            override fun getClickTarget(triggerView: View): View = triggerView

            override fun onClick(triggerView: View) {
                inputBar?.activateInput()
            }

            override fun onPress(view: View) {
                onLongPressConfirmed()
            }
        })
        return true
    }

    override fun onAsrCancel() {
        // Only the modality is stopped here. The gateway stays bound until release().
        voiceInputModality.stopListening()
    }

    // Reattaches to the trigger view itself, replacing whatever behavior the long press attached
    // earlier.
    override fun onAsrReleased(triggerView: View) {
        voiceInputModality.attach(triggerView, object : DotsVoiceInputModality.TouchBehavior {
            override fun shouldIntercept(triggerView: View) = true
            override fun getTouchViews(triggerView: View): List<View> = emptyList()
            override fun getClickTarget(triggerView: View): View = triggerView

            // A plain tap only hints that the button has to be held to record
            override fun onClick(triggerView: View) {
                XHSToast.h(R.string.search_voicePoints_voiceRecordStart)
            }

            override fun onPress(view: View) {
                onLongPressConfirmed()
            }
        })
    }
}
