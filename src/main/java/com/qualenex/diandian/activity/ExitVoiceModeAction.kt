/*
 * Leaves voice mode in a fixed order: the bottom input exits voice mode, the voice overlay is
 * hidden and reset, and the input is reset last.
 */
package com.qualenex.diandian.activity

import android.view.View

internal class ExitVoiceModeAction(
    private val activity: MainActivity2,
) : () -> Unit {
    override fun invoke() {
        activity.bottomInputElement.exitVoiceMode()
        activity.binding.voiceModeView.visibility = View.GONE
        activity.binding.voiceModeView.reset()
        activity.bottomInputElement.resetInput()
    }
}
