/*
 * Connects a speech recognition gateway to the input bar's voice gesture contract. bind starts the
 * gateway on the trigger view with two adapters: a touch behavior that decides when gestures
 * apply, and a listener that passes recognition events on to the callbacks. All calls on one port
 * share a single gateway instance. Closing the returned binding only detaches the view's touch
 * listener, while release tears down the gateway; the platform session registers that release for
 * cleanup.
 */
package com.qualenex.diandian.nordador.page.input.platform

import android.app.Activity
import android.view.View
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrListener
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrPhase
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrTouchBehavior
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrTrackConfig
import com.qualenex.diandian.nordador.gateway.asr.DotsRealAsrGateway
import com.lorvodex.dots.input.feature.VoiceGestureBinding
import com.lorvodex.dots.input.feature.VoiceGestureCallbacks
import com.lorvodex.dots.input.feature.VoiceGestureInputPort
import com.lorvodex.dots.input.feature.VoiceGestureTarget
import com.lorvodex.dots.input.platform.InputBarPlatformConfig

/**
 * Rebeka 侧语音输入 seam。
 *
 * 公开契约为 [VoiceGestureInputPort]：
 * 在触发 view 上绑定触摸手势，并将 ASR 的结果与状态转发给 [VoiceGestureCallbacks]。
 */
internal class RebekaVoiceInputPort(
  private val activity: Activity,
  private val config: InputBarPlatformConfig,
) : VoiceGestureInputPort {
  private val asrGateway = DotsRealAsrGateway()

  override fun bind(triggerView: View, target: VoiceGestureTarget, callbacks: VoiceGestureCallbacks): VoiceGestureBinding {
    asrGateway.start3(
      activity = activity,
      view = triggerView,
      behavior = object : DotsAsrTouchBehavior {
        // Gestures are active only when the target is VOICE_BAR.
        override fun isGestureEnabled(): Boolean = target == VoiceGestureTarget.VOICE_BAR
        // Touches are intercepted only while the callbacks report that listening is in progress.
        override fun canIntercept(view: View): Boolean = callbacks.isListening()
        override fun onPress(view: View) {}
        override fun onClick(view: View) = callbacks.onListeningStart()
        // The trigger view itself serves as the touch target and the anchor, and no further target
        // views are collected.
        override fun findTouchTarget(view: View): View = view
        override fun collectTargets(view: View): List<View> = emptyList()
        override fun resolveAnchor(view: View): View = view
      },
      listener = object : DotsAsrListener {
        // The track config is rebuilt from the platform config on every call, combining the voice
        // track source with the session id.
        override fun getTrackConfig(): DotsAsrTrackConfig =
          DotsAsrTrackConfig(config.voiceTrackSource, config.commonParams.dotsSessionId)
        override fun onResult(text: String, audioDurationText: String?) = callbacks.onTranscript(text, audioDurationText)
        override fun onCancel() = callbacks.onListeningStop()
        override fun onStart() = callbacks.onCancel()
        override fun onPhaseChanged(phase: DotsAsrPhase) {}
        override fun onError(code: Int, msg: String) = callbacks.onError()
      },
    )
    return object : VoiceGestureBinding {
      // Detaching the touch listener leaves the gateway running; stopping it takes cancel or
      // release.
      override fun close() = triggerView.setOnTouchListener(null)
    }
  }

  override fun cancel() {
    asrGateway.cancel2()
  }

  override fun release() {
    asrGateway.release()
  }
}
