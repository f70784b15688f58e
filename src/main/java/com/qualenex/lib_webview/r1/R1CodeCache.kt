/*
 * Compiles downloaded script files into JS engine code-cache files, grouped by business. Work
 * arrives in two ways: right after a download, or from a persisted wait list that is drained once
 * the red web core has loaded. Both paths hand each business, resKey and fileName to
 * doGenerateCodeCache on a background executor. Generation is serialised per business by a lock
 * object. It reads the source from raw_swift_data/resKey and writes codeCacheDir/business/fileName
 * through one shared JsContext. Per-file write times are kept in a per-business KV store, and the
 * first generation in a process may prune that business's files older than the configured number
 * of days.
 */
package com.qualenex.lib_webview.r1

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.zenlafen.web.sdk.R1SdkManager
import com.zenlafen.web.sdk.jscore.JsContext
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xywebview.api.WebViewCoreType
import com.lorvodex.xywebview.webview.core.WebViewCoreContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

object R1CodeCache {

    /**
     * Remote config under key r1_code_cache; expireTime is counted in days, and when the config
     * center has no value the defaults give a seven-day lifetime.
     */
    data class CodeCacheConfig(
        @SerializedName("ExpireTime") val expireTime: Int = 7,
        @SerializedName("Url") val url: List<String> = emptyList()
    )

    /**
     * Stored as the JSON value of one wait-list entry whose KV key is the business name; each map
     * entry pairs an output file name with the resKey of its source in the raw data directory.
     */
    data class CodeCacheWaitInfo(
        @SerializedName("FileMap") val fileMap: Map<String, String> = mutableMapOf()
    )

    // --- Constants and Config ---
    private val codeCacheConfig: CodeCacheConfig by lazy {
        /**
         * Resolved on first use only, so config changes after that point are not seen by this
         * object.
         */
        defaultCenter.getValueNotNull(
            "r1_code_cache",
            object : TypeToken<CodeCacheConfig>() {}.type,
            CodeCacheConfig()
        )
    }

    /**
     * Holds the last expiry-scan time under kv_checked_time and, from updateTimestamp, the last
     * generation time of each business keyed by business name.
     */
    private val timeKv: XhsKV? = XhsKV.getKV("kv_code_cache_time")

    /**
     * Keys are business names and values are CodeCacheWaitInfo JSON, consumed by
     * generateCodeCacheAfterLoadCore.
     */
    private val waitListKv: XhsKV? = XhsKV.getKV("kv_code_cache_waitlist")

    /**
     * Root for all outputs; it may resolve to null or empty, and then every generation attempt
     * returns early.
     */
    private val codeCacheDir: String? by lazy {
        R1SdkManager.getCodeCacheDir(XYUtilsCenter.getApp())
    }

    // --- State Management ---
    @Volatile
    private var rawSwiftDataDir: File? = null
    /**
     * Guards both the raw data directory initialisation and lock creation in businessLocks.
     */
    private val pathLock = Any()
    /**
     * One monitor per business, so different businesses can generate in parallel while files of
     * the same business run one at a time.
     */
    private val businessLocks = ConcurrentHashMap<String, Any>()
    /**
     * Set by the first generation that passes the early checks, so cleanExpiredFiles runs at most
     * once per process and only for that business.
     */
    private val expiryCheckStarted = AtomicBoolean(false)
    private val jsContextLock = Any()

    /**
     * Created lazily under jsContextLock and reused for every file.
     */
    @Volatile
    private var jsContext: JsContext? = null
    private val afterLoadRunning = AtomicBoolean(false)
    private val fileNamePattern = Pattern.compile(".*/([^/]+)$")


    // --- Public API ---

    fun generateCodeCacheAfterLoadCore() {
        if (!isRedCore()) return
        // Nothing here clears the flag, so only the first call in a process gets past this check.
        if (!afterLoadRunning.compareAndSet(false, true)) {
            XHSLog.infoAppLog("R1_CodeCache", "generateCodeCacheAfterLoadCore is already running, skipping")
            return
        }
        XHSLog.infoAppLog("R1_CodeCache", "Starting code cache generation after core load")

        runInBackground {
            val businessList = try {
                // The key list is a snapshot taken up front, so entries added while the loop runs
                // are not picked up by this run.
                getWaitListKv()?.getAllKeys()?.toList() ?: emptyList()
            } catch (e: Throwable) {
                XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
                emptyList()
            }
            XHSLog.infoAppLog("R1_CodeCache", "Found ${businessList.size} businesses in wait list")

            for (business in businessList) {
                val waitInfoStr = try {
                    getWaitListKv()?.getString(business, "")
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
                    null
                }
                if (waitInfoStr.isNullOrEmpty()) {
                    XHSLog.debugAppLog("R1_CodeCache", "Empty wait info for business: $business")
                    try {
                        getWaitListKv()?.remove(business)
                    } catch (e: Throwable) {
                        XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
                    }
                    continue
                }

                try {
                    // Gson throws on malformed JSON, which lands in the catch; files already
                    // passed to doGenerateCodeCache before a later failure stay processed.
                    val waitInfo = Gson().fromJson(waitInfoStr, CodeCacheWaitInfo::class.java)
                    XHSLog.infoAppLog(
                        "R1_CodeCache",
                        "Processing wait list for business=$business, files count: ${waitInfo.fileMap.size}"
                    )
                    // Each file is generated synchronously on this worker, one after another,
                    // under the business lock.
                    waitInfo.fileMap.forEach { (fileName, resKey) ->
                        XHSLog.infoAppLog(
                            "R1_CodeCache",
                            "Processing wait list item: business=$business, fileName=$fileName"
                        )
                        doGenerateCodeCache(business, resKey, fileName, 0)
                    }
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(
                        "R1_CodeCache",
                        "Failed to parse wait info: $waitInfoStr",
                        e
                    )
                } finally {
                    // Removal sits in finally, so a bad or partly processed entry is dropped
                    // rather than retried on the next core load.
                    try {
                        getWaitListKv()?.remove(business)
                    } catch (e: Throwable) {
                        XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
                    }
                }
            }
        }
    }

    /**
     * Entry point for a freshly downloaded file; it only queues work and returns at once, with no
     * red-core check.
     */
    fun generateCodeCacheAfterDownload(business: String, resKey: String, fileName: String) {
        runInBackground {
            doGenerateCodeCache(business, resKey, fileName, 0)
        }
    }

    // --- Private Logic ---

    /**
     * Generates the code cache for a specific file.
     */
    private fun doGenerateCodeCache(
        business: String,
        resKey: String,
        fileName: String,
        retryCount: Int
    ) {
        // Holding the business lock across the existence check and the write keeps two tasks for
        // the same file from both generating it.
        synchronized(getBusinessLock(business)) {
            if (codeCacheDir.isNullOrEmpty()) {
                XHSLog.errorAppLog("R1_CodeCache", "Code cache directory is null or empty")
                return
            }

            val outputDir = File(codeCacheDir, business)
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            val outputFile = File(outputDir, fileName)
            // An existing output counts as done and its timestamp is not refreshed, so expiry
            // still counts from its first generation.
            if (outputFile.exists()) {
                XHSLog.errorAppLog("R1_CodeCache", "Code cache file already exists: ${outputFile.absolutePath}")
                return
            }

            if (!isPerformanceAvailable()) {
                XHSLog.errorAppLog("R1_CodeCache", "Performance not available for code cache generation, retry count: $retryCount")
                // Retries count from 0, so a file gets at most six attempts, each spaced by a
                // 15-second idle delay; every retry is a new background task and takes the
                // business lock again.
                if (retryCount < 5) {
                    val retryDelay = 15000L
                    XHSLog.infoAppLog("R1_CodeCache", "Scheduling retry after $retryDelay ms, retry count: ${retryCount + 1}")
                    LightExecutor.postIdleDelayed(
                        {
                            runInBackground {
                                doGenerateCodeCache(business, resKey, fileName, retryCount + 1)
                            }
                        },
                        retryDelay
                    )
                } else {
                    XHSLog.errorAppLog("R1_CodeCache", "Maximum retry count reached, skipping code cache generation")
                }
                return
            }

            if (!expiryCheckStarted.getAndSet(true)) {
                cleanExpiredFiles(business)
            }

            // resKey is a path relative to the raw data directory; a missing source ends this
            // attempt without any retry.
            val inputFile = File(getRawDataDir(), resKey)
            if (!inputFile.exists()) {
                XHSLog.errorAppLog("R1_CodeCache", "Source file does not exist: ${inputFile.absolutePath}")
                return
            }
            val jsCtx = synchronized(jsContextLock) {
                jsContext ?: run {
                    JsContext(XYUtilsCenter.getApp()).also { jsContext = it }
                }
            }
            XHSLog.infoAppLog("R1_CodeCache", "Starting code cache generation for: $fileName")
            jsCtx.generateCodeCache(inputFile.absolutePath, fileName, outputDir.absolutePath)
            // Recorded only after generateCodeCache returns; if that call throws, no timestamp is
            // written and the exception leaves this method.
            updateTimestamp(business, fileName)
        }
    }

    private fun getBusinessLock(business: String): Any {
        // Kotlin's getOrPut on a ConcurrentHashMap is a get followed by a put, not one atomic
        // step, so the outer lock makes every caller for one business receive the same monitor
        // object.
        return synchronized(pathLock) { businessLocks.getOrPut(business) { Any() } }
    }

    private fun runInBackground(block: () -> Unit) {
        LightExecutor.submitNamedFunctionShortIo("r1_code_cache", block)
    }

    /**
     * Checks for and removes expired cache files based on the ExpireTime config.
     */
    private fun cleanExpiredFiles(business: String) {
        val currentTime = System.currentTimeMillis()
        val lastCheckedTime = try {
            getTimeKv()?.getLong("kv_checked_time", 0L) ?: 0L
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
            0L
        }

        // Throttled to one scan per 24 hours across all businesses, because kv_checked_time is a
        // single global key; a read failure yields 0 and forces a scan.
        if (currentTime - lastCheckedTime < 24 * 60 * 60 * 1000) {
            XHSLog.debugAppLog(
                "R1_CodeCache",
                "Skipping expired files check, last checked: ${(currentTime - lastCheckedTime) / (60 * 60 * 1000)} hours ago"
            )
            return
        }

        XHSLog.infoAppLog("R1_CodeCache", "Checking for expired files for business: $business")
        try {
            // Stamped before scanning, so a scan that fails partway is not repeated within the
            // next day.
            getTimeKv()?.putLong("kv_checked_time", currentTime)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
        }

        val fileNames = getCachedFileNames(business) ?: return
        // Example: the default of 7 days gives 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms;
        // expireTime * 24 is an Int and 60L widens the rest to Long.
        val expireTimeMills = codeCacheConfig.expireTime * 24 * 60L * 60 * 1000

        for (fileName in fileNames) {
            // A missing timestamp reads as 0, which makes that file count as expired at once.
            if (currentTime - getTimestamp(business, fileName) > expireTimeMills) {
                val cacheDir = codeCacheDir ?: continue
                val cacheFile = File(cacheDir, "${business}${File.separator}$fileName")

                if (cacheFile.exists()) {
                    try {
                        if (cacheFile.delete()) {
                            XHSLog.infoAppLog(
                                "R1_CodeCache",
                                "Successfully deleted expired file: ${cacheFile.name}"
                            )
                        } else {
                            XHSLog.errorAppLog(
                                "R1_CodeCache",
                                "Failed to delete expired file: ${cacheFile.name}"
                            )
                        }
                    } catch (e: Exception) {
                        XHSLog.errorAppLogWithThrowable(
                            "R1_CodeCache",
                            "Exception while deleting expired file: ${cacheFile.name}",
                            e
                        )
                    }
                }
                // The timestamp is dropped even when the file was absent or its deletion failed,
                // so the name is no longer listed on later scans.
                deleteTimestamp(business, fileName)
            }
        }
    }

    // --- KV Store Helpers ---

    private fun getTimestamp(business: String, fileName: String): Long {
        // Each business has its own KV store named kv_code_cache_ plus the business, keyed by
        // output file name; errors and missing entries both give 0.
        return try {
            val kv = XhsKV.getKV("kv_code_cache_$business")
            kv?.getLong(fileName, 0L) ?: 0L
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
            0L
        }
    }

    private fun updateTimestamp(business: String, fileName: String) {
        try {
            XHSLog.infoAppLog(
                "R1_CodeCache",
                "Updating code cache KV for business: $business, file: $fileName"
            )
            XhsKV.getKV("kv_code_cache_$business")?.putLong(fileName, System.currentTimeMillis())
            getTimeKv()?.putLong(business, System.currentTimeMillis())
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
        }
    }

    /**
     * Returns the file names recorded for a business; null on error makes the caller end the scan
     * quietly.
     */
    private fun getCachedFileNames(business: String): Array<String>? {
        return try {
            XhsKV.getKV("kv_code_cache_$business")?.getAllKeys()
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
            null
        }
    }

    private fun deleteTimestamp(business: String, fileName: String) {
        try {
            XHSLog.infoAppLog(
                "R1_CodeCache",
                "Deleting timestamp for business: $business, file: $fileName"
            )
            XhsKV.getKV("kv_code_cache_$business")?.remove(fileName)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("R1_CodeCache", "Error during KV operation", e)
        }
    }

    // --- Environment and Getters ---

    private fun getRawDataDir(): File {
        // Double-checked lazy init: the volatile field allows a lock-free fast path after the
        // first call, and the !! throws if external storage is unavailable.
        return rawSwiftDataDir ?: synchronized(pathLock) {
            rawSwiftDataDir ?: run {
                val dir = File(XYUtilsCenter.getApp().getExternalFilesDir(null)!!.absolutePath + File.separator + "raw_swift_data")
                if (!dir.exists()) dir.mkdirs()
                dir.also { rawSwiftDataDir = it }
            }
        }
    }

    private fun getTimeKv(): XhsKV? = timeKv
    private fun getWaitListKv(): XhsKV? = waitListKv
    private fun isPerformanceAvailable(): Boolean = true
    /**
     * Gates the wait-list drain so it runs only on the red core.
     */
    private fun isRedCore(): Boolean = WebViewCoreContext.core().type == WebViewCoreType.RED_CORE.type
}
