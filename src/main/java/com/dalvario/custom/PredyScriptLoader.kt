/*
 * Starts every download at once, then evaluates the scripts through the bridge. Scripts that
 * arrive before the first (main) one are queued; when the main script lands, it is evaluated first
 * and then the queue. Download callbacks are reposted through bridge.post, and state changes run
 * under the instance lock. onComplete is called at most once, either on the first failure or when
 * the evaluated count reaches the script count. cancel stops further handling.
 */
package com.dalvario.custom

import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.network.IDownloaderCallback
import com.dalvario.utils.network.PredyPreloaderService

/**
 * 负责多脚本 下载、缓存处理、并保证主脚本 先于 其他脚本执行（防止在主脚本加载前执行其他脚本了）
 */
internal class PredyScriptLoader(scripts: List<String>, private val bridge: Bridge) {

    interface Bridge {
        fun post(block: Runnable): Boolean
        fun evaluate(url: String, path: String): String
        fun onComplete(success: Boolean, detail: String, cacheResult: Int)
    }

    private data class ScriptData(val url: String, val path: String)

    /**
     * Copy of the input list. Its size is the count loadedCount must reach before success is
     * reported.
     */
    private val scripts = ArrayList(scripts)
    private val pendingScripts = ArrayList<ScriptData>()
    private var loadedCount = 0
    private var mainScriptLoaded = false
    /**
     * Cache result of the main script, passed to onComplete on both success and failure. It is 0
     * if the main script never arrived.
     */
    private var mainCacheResult = 0
    private var finished = false
    private var cancelled = false

    /**
     * Only the first outcome is delivered, whether it is the empty list, a failure or success.
     */
    private fun finishOnce(success: Boolean, detail: String, cacheResult: Int) {
        synchronized(this) {
            if (finished) return
            finished = true
            bridge.onComplete(success, detail, cacheResult)
        }
    }

    private fun fail(msg: String): Unit = synchronized(this) {
        if (cancelled || finished) return
        PredyTrackerUtil.trackPredyIssue("PredyJS", msg)
        val cacheResult = mainCacheResult
        finishOnce(false, msg, cacheResult)
    }

    private fun onDownloadError(url: String, msg: String?): Unit = synchronized(this) {
        if (cancelled || finished) return
        PredyLogger.error("PredyScriptLoader", "JS Download Error: $url")
        fail("$url Download Error: ${msg ?: ""}")
    }

    fun loadScripts() {
        // An empty list fails at once with cacheResult 0 and starts no downloads.
        if (scripts.isEmpty()) {
            finishOnce(false, "Script list is empty.", 0)
            return
        }
        // Index 0 is the main script. All downloads start together, so they can arrive in any
        // order.
        scripts.forEachIndexed { index, url -> downloadScript(url, index == 0) }
    }

    private fun onScriptDownloaded(url: String, path: String, cacheResult: Int, mainScript: Boolean): Unit = synchronized(this) {
        if (cancelled || finished) return
        if (mainScript) {
            mainScriptLoaded = true
            mainCacheResult = cacheResult
        }
        // Example: for [A,B,C], if C arrives first it is queued. When A arrives, A and then C are
        // evaluated (loadedCount 2). B later is evaluated directly, giving 3 and finishing.
        if (!mainScriptLoaded) {
            pendingScripts.add(ScriptData(url, path))
            return
        }
        // On evaluation failure, fail has already reported, so return without touching the queue.
        if (!evalScript(url, path)) return
        // A failing queued script stops the rest. The queue stays uncleared, but finished blocks
        // any later use of it.
        pendingScripts.forEach { if (!evalScript(it.url, it.path)) return }
        pendingScripts.clear()
        if (loadedCount == scripts.size) finishOnce(true, "", mainCacheResult)
    }

    private fun downloadScript(url: String, mainScript: Boolean) {
        PredyPreloaderService.requestDownload(url, -1, object : IDownloaderCallback {
            override fun onChunk(callbackUrl: String, path: String, fromCache: Int, duration: Long): Boolean {
                // The URL captured for this request is used, not callbackUrl.
                postScriptDownloaded(url, path, fromCache, mainScript)
                return true
            }

            override fun onError(error: String) {
                postDownloadError(url, error)
            }
        })
    }

    private fun postDownloadError(url: String, msg: String?) {
        bridge.post(Runnable { onDownloadError(url, msg) })
    }

    private fun postScriptDownloaded(url: String, path: String, fromCache: Int, mainScript: Boolean) {
        // Handling runs wherever the bridge executes posted work, not inside the download
        // callback.
        bridge.post(Runnable { onScriptDownloaded(url, path, fromCache, mainScript) })
    }

    /**
     * After cancel, posted callbacks return early and onComplete is not called unless it already
     * was.
     */
    fun cancel() = synchronized(this) {
        cancelled = true;
        pendingScripts.clear()
    }

    private fun evalScript(url: String, path: String): Boolean {
        if (path.isEmpty()) {
            fail("evalJSW Error, path invalid.")
            return false
        }
        val error = bridge.evaluate(url, path)
        if (error.isNotEmpty()) {
            fail(error)
            return false
        }
        loadedCount += 1
        return true
    }

    companion object
}
