/*
 * Connects a trigger button to the ASR gateway for voice input. attach wraps the caller's
 * TouchBehavior in the gateway's DotsAsrTouchBehavior and starts the gateway with a listener. That
 * listener passes start, phase, result and error events to whichever Listener setListener stored
 * last. stopListening cancels through the gateway for the same activity.
 */
package com.lorvodex.dot_agent_page.agent.input.modality

import android.app.Activity
import android.view.View
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGatewayProvider
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrListener
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrPhase
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrTouchBehavior

class DotsVoiceInputModality(
    private val activity: Activity
) {

    /**
     * Answers the gateway's touch queries for one trigger view; isEnabled defaults to false, so
     * gestures stay off unless an implementation overrides it.
     */
    interface TouchBehavior {
        fun isEnabled(): Boolean = false
        fun shouldIntercept(triggerView: View): Boolean
        /** 本次手势使用的 ASR 检测区域；默认使用稳定点击区域 */
        fun getTouchTarget(triggerView: View): View = getClickTarget(triggerView)
        fun onPress(view: View) {}
        fun getTouchViews(triggerView: View): List<View>
        fun getClickTarget(triggerView: View): View
        fun onClick(triggerView: View)
    }

    /**
     * Receives the forwarded ASR events; only onResult must be implemented, and its fileId may be
     * null.
     */
    interface Listener {
        fun onStart() {}
        fun onPhaseChanged(phase: DotsAsrPhase) {}
        fun onResult(text: String, fileId: String?)
        fun onError(code: Int, msg: String) {}
    }

    /**
     * Read at each callback rather than at attach time, so setListener may come before or after
     * attach; events that arrive with no listener set are dropped, and a later setListener
     * replaces the earlier one.
     */
    private var listener: Listener? = null

    /** 挂载触屏交互到按钮上。*/
    fun attach(
        triggerView: View,
        behavior: TouchBehavior
    ) {
        // Maps each gateway query one to one onto TouchBehavior, for example resolveAnchor to
        // getClickTarget and collectTargets to getTouchViews.
        val probe = object : DotsAsrTouchBehavior {
            override fun isGestureEnabled(): Boolean = behavior.isEnabled()
            override fun canIntercept(view: View): Boolean = behavior.shouldIntercept(view)
            override fun findTouchTarget(triggerView: View): View = behavior.getTouchTarget(triggerView)
            override fun resolveAnchor(triggerView: View): View = behavior.getClickTarget(triggerView)
            override fun collectTargets(triggerView: View): List<View> = behavior.getTouchViews(triggerView)
            override fun onPress(view: View) = behavior.onPress(view)
            override fun onClick(view: View) = behavior.onClick(view)
        }
        DotsAsrGatewayProvider.instance.getGateway(activity).start3(
            activity,
            triggerView,
            probe,
            object : DotsAsrListener {
                override fun onStart() {
                    listener?.onStart()
                }

                override fun onPhaseChanged(phase: DotsAsrPhase) {
                    listener?.onPhaseChanged(phase)
                }

                // Listener has no cancel callback, so a cancel reaches no one.
                override fun onCancel() {}

                override fun onResult(
                    text: String,
                    fileId: String?
                ) {
                    listener?.onResult(text, fileId)
                }

                override fun onError(code: Int, msg: String) {
                    listener?.onError(code, msg)
                }
            }
        )
    }

    /**
     * Cancels through the gateway fetched again for the same activity, since this class keeps no
     * reference to it.
     */
    fun stopListening() = DotsAsrGatewayProvider.instance.getGateway(activity).cancel2()

    fun setListener(l: Listener) {
        listener = l
    }
}
