/*
 * Opens a conversation by starting the given intent, either at once or after the conversation
 * preload for preloadKey is ready. When it waits, the wait runs in the activity's lifecycle scope,
 * and the job is stored on the activity so that a later switch can cancel it.
 */
package com.qualenex.diandian.nordador

import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.entry.DotsEntranceManager
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.launch

internal class ConversationSwitchAction(
    private val preload: Boolean,
    private val activity: NordaDorPageActivity,
    private val intent: Intent,
    private val preloadKey: String,
    private val sessionId: String,
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ConversationSwitchAction::class.java, 90440)) return
        if (preload) {
            // Only the latest pending switch may open the conversation.
            activity.currentJob?.cancel()
            activity.currentJob = activity.lifecycleScope.launch {
                val start = SystemClock.elapsedRealtime()
                DotsEntranceManager.awaitPreload(preloadKey)
                log.i("NordaDorPageActivity", "conversation preload ready: sessionId=$sessionId, cost=${SystemClock.elapsedRealtime() - start}ms")
                // The activity may have started finishing while awaitPreload was suspended, so
                // this check runs again before the intent is started.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.startActivity(intent)
                }
            }
        } else {
            activity.startActivity(intent)
        }
    }
}
