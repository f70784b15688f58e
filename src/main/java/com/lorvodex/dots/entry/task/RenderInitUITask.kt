/*
 * Renders the first screen in the UI phase. The page commands come from the context's init state,
 * and the shared command executor runs them on the main thread. The welcome state gets a loading
 * status first. The card state only logs the attached content's type and whether it is null.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.element.binder.base.DotsViewCache
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.DotsInitFlowResolver
import com.lorvodex.dots.entry.DotsInitUIState
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenderInitUITask : DotsEntranceTask {
    override val name: String = "RenderInitUITask"
    override val phase: EntrancePhase = EntrancePhase.UI

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        // Without an executor the task returns false and builds no commands.
        val executor = context.commandExecutor ?: return false
        if (context.initUIState is DotsInitUIState.ShowWelcomeMessage) {
            context.statusUpdater?.updateStatus(DotsContentType.WELCOME_PAGE_LOADING)
        }
        if (context.initUIState is DotsInitUIState.CardMessage) {
            val attach = context.params.content
            val contentType = attach?.type
            val contentNull = context.params.content == null
            XHSLog.debugAppLog(
                "BugFix-880963",
                "RenderInitUITask.execute#CardMessage: contentType=$contentType contentNull=$contentNull"
            )
        }
        val page = DotsInitFlowResolver.buildPageCommands(context)
        // The view cache enters IDLE_LOADING before any page command runs.
        DotsViewCache.runState(DotsViewCache.State.IDLE_LOADING)
        // Commands are built on the caller's dispatcher, and only their execution is moved to the
        // main thread.
        withContext(Dispatchers.Main) {
            executor.executeAll(page)
        }
        return true
    }
}
