/*
 * Tracks which key the report tip is showing for and drives visibility only through the setVisible
 * callback. showForKey hides any earlier tip and asks claim whether the new key may show. If so,
 * it shows the tip and starts a coroutine in scope that calls dismiss after the delay.
 */
package com.lorvodex.dots.component.outfit.page

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 举报提示控制器：只负责显示/隐藏状态与超时逻辑，不直接依赖 View。
 */
class OutfitReportTipController(
    private val scope: CoroutineScope,
    private val claim: (String) -> Boolean,
    private val setVisible: (Boolean) -> Unit
) {

    private var currentKey: String? = null
    private var updateJob: Job? = null

    /**
     * Asking again for the key already held does nothing, so its timer is not restarted.
     */
    fun showForKey(key: String?) {
        if (key == currentKey) {
            return
        }

        dismiss()
        if (key == null || !claim(key)) {
            return
        }

        currentKey = key
        setVisible(true)
        updateJob = scope.launch {
            delay(AUTO_DISMISS_DELAY)
            dismiss()
        }
    }

    fun dismiss() {
        updateJob?.cancel()
        updateJob = null

        // setVisible(false) is sent only when a tip was showing, so repeated dismiss calls stay
        // silent.
        val wasVisible = currentKey != null
        currentKey = null
        if (wasVisible) {
            setVisible(false)
        }
    }

    private companion object {
        const val AUTO_DISMISS_DELAY = 15_000L
    }
}
