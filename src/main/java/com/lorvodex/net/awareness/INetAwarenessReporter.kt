/*
 * Contract for reporting a batch of TaskResult entries, each mapped to a string.
 */
package com.lorvodex.net.awareness

import com.lorvodex.net.awareness.entities.TaskResult

interface INetAwarenessReporter {
    fun reportResults(taskResult: Map<TaskResult, String>)
}
