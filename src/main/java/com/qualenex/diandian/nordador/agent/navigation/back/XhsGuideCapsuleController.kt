package com.qualenex.diandian.nordador.agent.navigation.back

import android.view.View
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarBackBinding

/**
 * Shows and hides the conversation guide capsule (guideText) beside the back icon.
 */
class XhsGuideCapsuleController(private val binding: NordaDorPageNavigationBarBackBinding) {

    fun show() {
        binding.guideText.animate().cancel()
        binding.guideText.alpha = 1f
        binding.guideText.visibility = View.VISIBLE
    }

    /** With [animated], the capsule fades out before it is gone. */
    fun hide(animated: Boolean) {
        val guide = binding.guideText
        if (guide.visibility != View.VISIBLE) return
        if (animated) {
            guide.animate().alpha(0f).setDuration(200L).withEndAction { guide.visibility = View.GONE }.start()
        } else {
            guide.visibility = View.GONE
        }
    }

    fun stopTooltip() {
        binding.guideText.animate().cancel()
        binding.guideText.visibility = View.GONE
    }
}
