/*
 * Contract for a replacement executor that runs prefetch tasks on caller-supplied threads.
 */
package com.lorvodex.prefetch.thread

interface XyPrefetchAsyncTaskAgent {

    fun executeAsync(task: Runnable)

    fun executeCachedHtml(task: Runnable)
}
