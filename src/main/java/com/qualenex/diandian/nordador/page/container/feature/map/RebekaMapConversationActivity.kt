/*
 * Conversation page opened from the map input flow. Once created, it hands its receiver to
 * DotsInputBarDispatcher, and when destroyed it sends pending results. It keeps a flag for whether
 * its entrance has been consumed across state save and restore. Because of this, consumeEntrance
 * returns true at most once per page, even after recreation.
 */
package com.qualenex.diandian.nordador.page.container.feature.map

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.page.container.feature.map.input.RebekaMapInputNavigation
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarDispatcher
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.coroutines.launch

internal class RebekaMapConversationActivity : NordaDorPageActivity() {
    /**
     * False until consumeEntrance runs; onCreate reads it back from saved state.
     */
    private var entranceConsumed = false

    /**
     * 首次调用返回 true 并标记入口已消费，之后的调用返回 false。
     */
    fun consumeEntrance(): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, RebekaMapConversationActivity::class.java, 28425)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        if (entranceConsumed) return false
        entranceConsumed = true
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, RebekaMapConversationActivity::class.java, 28424)) {
            return
        }
        // Restored before super.onCreate runs; with no saved state the entrance counts as not
        // consumed.
        entranceConsumed = savedInstanceState?.getBoolean(KEY_ENTRANCE_CONSUMED) ?: false
        super.onCreate(savedInstanceState)
        // The pending draft is consumed in a coroutine after getHasTerminalEntry returns, and that
        // result decides whether the draft codec is used.
        lifecycleScope.launch {
            val hasEntry = getHasTerminalEntry()
            // The page may finish while it waits, and in that case no receiver is created and the
            // draft is left alone.
            if (isFinishing || isDestroyed) return@launch
            // 页面仍存活时，把当前页面的 receiver 交给分发器。
            DotsInputBarDispatcher.consumePendingDraft(
                receiver = RebekaMapInputNavigation.createPageReceiver(this@RebekaMapConversationActivity),
                useDraftCodec = hasEntry
            )
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, RebekaMapConversationActivity::class.java, 28427)) {
            return
        }
        // Pending results are sent before the superclass teardown runs.
        DotsInputBarDispatcher.sendPendingResult(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (PatchProxy.proxyVoid1Para(outState, this, RebekaMapConversationActivity::class.java, 28426)) {
            return
        }
        outState.putBoolean(KEY_ENTRANCE_CONSUMED, entranceConsumed)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_ENTRANCE_CONSUMED = "rebeka_map_entrance_consumed"
    }
}
