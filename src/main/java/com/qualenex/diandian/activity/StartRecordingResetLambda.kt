/*
 * A zero-argument callback that calls setErrorMessage with no arguments on the activity's current
 * chat view model, resets the voice input view, then collapses the input panel.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class StartRecordingResetLambda(
    private val activity: MainActivity2
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = resetRecordingState()

    private fun resetRecordingState() {
        if (PatchProxy.proxyVoid0Para(this, StartRecordingResetLambda::class.java, 92402)) {
            return
        }
        // Inside with, this is the activity, which collapseInputPanel receives.
        with(activity) {
            currentChatViewModel.setErrorMessage()
            binding.voiceInputView.reset()
            MainActivity2.collapseInputPanel(this)
        }
    }
}
