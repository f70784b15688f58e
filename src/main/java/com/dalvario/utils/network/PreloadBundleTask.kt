/*
 * Collects the results of every resource request in one preload bundle and reports the bundle's
 * outcome once all of them have finished. Each call to onFinished records the URL's status, the
 * success and cached counts, and the bytes downloaded. When the number of reports equals the
 * bundle's resource count, the task logs and tracks the result. Only if nothing failed does it
 * register the bundle with PredyCache; in either case it then clears the bundle's loading flag and
 * invokes the optional callback. setStartTime should be called before any results arrive, because
 * every cost is measured from it.
 */
package com.dalvario.utils.network

import android.os.Build
import androidx.annotation.RequiresApi
import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyPreLoader
import com.dalvario.utils.PreloadBundle
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class PreloadBundleTask(
    private val bundle: PreloadBundle,
    private val bizName: String,
    private val callback: PredyPreLoader.PreloaderCallback?
) : IPredyRequestTask {
    private val tag = "PreloadBundleTask"
    private val completedCount = AtomicInteger(0)
    private val requestStatuses =
        mutableMapOf<String, PredyPreLoader.PreloadRequestStatus>()

    private val subBundleUrls = arrayListOf<String>()
    private val successCount = AtomicInteger(0)
    private val cachedCount = AtomicInteger(0)
    private val totalBytes = AtomicLong(0L)

    /**
     * Once any status other than success arrives, this stays true; it is only read and written
     * inside the synchronized block.
     */
    private var failed = false
    private var startTime = 0L

    override fun onFinished(
        url: String,
        file: String,
        status: PredyPreLoader.PreloadRequestStatus,
        cached: Boolean,
        isSubBundle: Boolean,
        msg: String
    ) {
        // Results for URLs the bundle does not list are ignored and never count toward completion.
        val isExist = containUrl(bundle.resources, url)
        if (isExist) synchronized(this) {
            if (isSubBundle) {
                subBundleUrls.add(url)
            }
            requestStatuses[url] = status
            when (status) {
                PredyPreLoader.PreloadRequestStatus.success -> {
                    successCount.incrementAndGet()
                    if (cached) {
                        cachedCount.incrementAndGet()
                    }
                    // Bytes are taken from the file on disk at the given path; File.length returns
                    // 0 for a missing file.
                    totalBytes.addAndGet(File(file).length())
                }

                else -> {
                    failed = true
                }
            }
            val cost = System.currentTimeMillis() - startTime
            PredyLogger.info(tag, "[$cost ms]url: $url, fileName: $file, get from url.")
            // Completion is counted per report rather than per distinct URL, so with 3 resources,
            // reporting one URL twice plus one other completes the bundle.
            if (completedCount.addAndGet(1) == bundle.resources.size) {
                val cost2 = System.currentTimeMillis() - startTime
                PredyLogger.warn(
                    tag,
                    "preloadBundle " + bundle.bundleName + " ${if (failed) "failed" else "success"}, cost: ${cost2} ms"
                )
                PredyTrackerUtil.trackPreloadBundleInfo(
                    !failed,
                    bundle.bundleName,
                    cost2,
                    bundle.resources.size,
                    successCount.get(),
                    cachedCount.get(),
                    totalBytes.get()
                )
                if (!failed) {
                    // Resources with a null or empty URL are left out of the list handed to the
                    // cache.
                    val cachedUrls = bundle.resources.mapNotNull { if (it.url.isNullOrEmpty()) null else it.url }
                    PredyCache.finishBundle(
                        bundle.bundleName,
                        getTimeoutMillis(),
                        subBundleUrls,
                        cachedUrls
                    )
                }

                PredyPreloaderService.clearBundleLoading(bundle.bundleName)
                callback?.onPreloaded(!failed, requestStatuses)
            }
        }
    }

    /**
     * For example, 1700000000000 becomes 1700000000, while 3600 is returned unchanged.
     */
    override fun getTimeoutMillis(): Long {
        // Values above 9999999999 are taken as milliseconds and converted to seconds
        return if (bundle.expireTime > 9999999999L) bundle.expireTime / 1000 else bundle.expireTime
    }

    override fun isPreloadable(): Boolean = false

    fun getBundle(): PreloadBundle {
        return bundle
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    override fun getBizName(): String {
        return bizName
    }

    override fun getPriority(): PredyPreLoader.RequestPriority {
        return bundle.priority
    }

    companion object {
        /**
         * Both branches ask whether any resource URL equals the given one; a resource whose URL is
         * null never matches.
         */
        fun containUrl(resources: ArrayList<PreloadBundle.PreloadResource>, url: String): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                containsUrl(resources) { it.url == url }
            } else {
                resources.any { it.url != null && it.url == url }
            }
        }

        @RequiresApi
        fun containsUrl(
            resources: ArrayList<PreloadBundle.PreloadResource>,
            condition: (PreloadBundle.PreloadResource) -> Boolean
        ): Boolean {
            return resources.any(condition)
        }

    }
}
