/*
 * Merges concurrent downloads of the same URL, so each URL has one download that several callbacks
 * share. subscribe records each callback under its URL. The first caller gets a SharedCallback to
 * hand to the downloader, and later callers get null while the downloader raises that URL's
 * priority. When the download reports back, SharedCallback removes the whole list at once and fans
 * the result out. The entry is then gone, so the next subscribe starts a new download.
 */
package com.dalvario.utils.network

import com.dalvario.utils.network.IPredyDownloader.IPredyDownloaderCallback
import com.lorvodex.download.downloaderv2.BizType
import com.lorvodex.download.downloaderv2.DownloaderImpl

class PredySharedDownloadCoordinator(
    private val downloader: DownloaderImpl
) {
    /**
     * Maps each in-flight URL to its callbacks in subscription order. It is only accessed while
     * holding its own lock.
     */
    private val pendingCallbacks: MutableMap<String, ArrayList<IPredyDownloaderCallback>> = HashMap()

    inner class SharedCallback(
        private val key: String
    ) : IPredyDownloaderCallback {
        override fun onProgress(path: String, url: String, contentType: String, costTime: Long) {
            // Taking the list out atomically delivers each callback at most once. If onFinished
            // arrives later, it finds an empty list.
            val callbacks = removeCallbacks(key)
            callbacks.firstOrNull()?.onProgress(path, url, contentType, costTime)
            // Later subscribers get onSharedSuccess when they implement
            // PredySharedDownloadCallback, and onProgress otherwise.
            callbacks.drop(1).forEach { callback ->
                if (callback is PredySharedDownloadCallback) {
                    callback.onSharedSuccess(path, url, contentType, costTime)
                } else {
                    callback.onProgress(path, url, contentType, costTime)
                }
            }
        }

        override fun onFinished(url: String, errorMsg: String) {
            removeCallbacks(key).forEach { callback ->
                callback.onFinished(url, errorMsg)
            }
        }
    }

    // Only the first subscriber for a url gets a shared callback; later ones are queued behind it
    fun subscribe(url: String, callback: IPredyDownloaderCallback): IPredyDownloaderCallback? {
        // The flags are decided inside the lock but acted on after it, so raisePriority never runs
        // while the map is locked.
        val shouldStartDownload: Boolean
        val sharedCallback: SharedCallback?

        synchronized(pendingCallbacks) {
            val pending = pendingCallbacks[url]
            if (pending != null) {
                pending.add(callback)
                shouldStartDownload = false
                sharedCallback = null
            } else {
                pendingCallbacks[url] = arrayListOf(callback)
                shouldStartDownload = true
                sharedCallback = SharedCallback(url)
            }
        }

        // A second request for a URL already downloading raises that download's priority under the
        // LOTTIE business name.
        if (!shouldStartDownload) {
            downloader.raisePriority(BizType.LOTTIE.bizName, url)
        }

        return sharedCallback
    }

    /**
     * Returns an empty list when the key is absent, for example after the callbacks were already
     * drained.
     */
    fun removeCallbacks(key: String): List<IPredyDownloaderCallback> = synchronized(pendingCallbacks) {
        pendingCallbacks.remove(key)?.toList().orEmpty()
    }
}
