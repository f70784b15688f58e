/*
 * Logs each observed status together with the manager's identity hash, so entries from different
 * manager instances can be told apart.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.manager.DotsStatusManager

private suspend fun logDataStatus(manager: DotsStatusManager, status: DotsStatusManager.DataStatus) {
        log.d("NordaDorInputBarElement", "pause_trace dataStatus observed: manager=${System.identityHashCode(manager)}, status=$status")
    }
