/*
 * Receives transitions reported by the plugin state machine and reacts according to their kind. An
 * Invalid transition is written to the error log together with the event, the origin state's name
 * and the plugin name from the install record. A Valid transition passes the target state's code
 * to the listener and then branches on its side effect. The handler holds no state beyond the
 * listener and record it is built with, and because it is a plain function type it can be passed
 * wherever a transition callback function is expected.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.core.common.stateName

/**
 * Handles state transitions by invoking listener callbacks and logging.
 *
 * This class notifies the listener of valid transitions via onStateChange,
 * and logs invalid transitions (Illegal state) as errors.
 */
internal class StateTransitionHandler(
    private val listener: PluginStateMachineManager.OnStateChangeListener,
    private val record: PluginInstallRecord,
) : (PetalStateMachine.Transition<out PluginState, out PluginRuntimeEvent, out StateSideEffect>) -> Unit {

    /**
     * invoke is the entry point for the function type and only forwards to handleTransition.
     */
    override fun invoke(transition: PetalStateMachine.Transition<out PluginState, out PluginRuntimeEvent, out StateSideEffect>) {
        handleTransition(transition)
    }

    /**
     * Processes the state transition.
     *
     * @param transition The transition object containing state and event data.
     */
    private fun handleTransition(transition: PetalStateMachine.Transition<out PluginState, out PluginRuntimeEvent, out StateSideEffect>) {
        // Handle invalid transitions (Illegal state)
        if (transition is PetalStateMachine.Transition.Invalid) {
            // The log entry is built in a configuration block with error level, the API main tag
            // and a fixed PetalStateMachine tag that every illegal-transition entry shares.
            PetalLog.logWith {
                setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                setMainTag(PetalLogTag.PetalLogMainTag.API)
                setTag("PetalStateMachine")
                setMessage("call ${transition.event} from ${stateName(transition.fromState)} is Illegal!")
                // The attached exception carries the same text prefixed with the plugin name,
                // which lets the entry identify the plugin. The exception is created only for the
                // log and is not thrown here.
                setError(Exception("[plugin:${record.pluginName}]call ${transition.event} from ${stateName(transition.fromState)} is Illegal!"))
            }
        } else if (transition is PetalStateMachine.Transition.Valid) {
            // Handle valid transitions: notify listener; side effects are matched but not acted on
            listener.onStateChange(transition.toState.code)
            // Only the listed side effects have branches, and any other value falls to else. The
            // result of the when is not used, so the null in that branch has no effect.
            when (transition.sideEffect) {
                StateSideEffect.log_download_failed -> {

                }
                StateSideEffect.log_download_succeed -> {

                }
                StateSideEffect.log_download_validate_failed -> {

                }
                StateSideEffect.log_download_validate_succeed -> {

                }
                StateSideEffect.log_install_failed -> {

                }
                StateSideEffect.log_install_failed_retry_download -> {

                }
                StateSideEffect.log_install_succeed -> {

                }
                StateSideEffect.log_install_validate_failed -> {

                }
                StateSideEffect.log_install_validate_succeed -> {

                }
                StateSideEffect.log_load_failed -> {

                }
                StateSideEffect.log_load_succeed -> {

                }
                StateSideEffect.log_remove_install_file -> {

                }
                StateSideEffect.log_retry_download -> {

                }
                StateSideEffect.log_retry_over_limit -> {

                }
                StateSideEffect.log_start_download -> {

                }
                StateSideEffect.log_start_download_validate -> {

                }
                StateSideEffect.log_start_install -> {

                }
                StateSideEffect.log_start_install_validate -> {

                }
                StateSideEffect.log_start_load -> {

                }
                else -> null
            }
        }
    }
}
