/*
 * Lets a callback get onSharedSuccess when it joins a download another subscriber started.
 */
package com.dalvario.utils.network

import com.dalvario.utils.network.IPredyDownloader.IPredyDownloaderCallback

interface PredySharedDownloadCallback : IPredyDownloaderCallback {
    fun onSharedSuccess(path: String, url: String, contentType: String, costTime: Long)
}
