/*
 * Starts model downloads and lets concurrent requests for the same URL and target file share one
 * download. downloadModel builds a lazy chain that creates the parent directory, calls
 * downloadFile and caches the result. The shared Single stays in pendingDownloads until the chain
 * terminates, and doFinally then removes it so a later call starts a fresh download.
 */
package com.lorvodex.blade.model.internal

import android.content.Context
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.blade.model.ModelDownloader
import com.lorvodex.blade.model.data.ModelInfo
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal class ModelDownloadManager(
    private val context: Context,
    private val downloader: ModelDownloader
) {
    /**
     * Maps a URL-plus-path key to the cached Single for that download. Entries are added under the
     * method lock and removed in doFinally on whichever thread ends the chain, so the map must be
     * concurrent.
     */
    private val pendingDownloads = ConcurrentHashMap<String, Single<File>>()

    private fun downloadFile(
        url: String,
        md5: String,
        targetDirectory: File,
        expectedFile: File
    ): Single<File> {
        val subject = SingleSubject.create<File>()
        downloader.download(
            url,
            md5,
            targetDirectory,
            object : ModelDownloader.DownloadCallback {

            }
        )
        return subject
    }

    @Synchronized
    fun downloadModel(modelInfo: ModelInfo, expectedFile: File): Single<File> {
        // The same URL aimed at a different file gets a different key, so the two downloads run
        // separately.
        val downloadKey = "${modelInfo.url}_${expectedFile.absolutePath}"
        pendingDownloads[downloadKey]?.let {
            InternalLogging.info("ModelDownloadManager", "Reusing existing download for: $downloadKey")
            return it
        }

        InternalLogging.info("ModelDownloadManager", "Creating new download for: $downloadKey")
        // Makes sure the directory of the expected file exists before the download starts
        val newDownload = Single.fromCallable<File> {
            val parentFile = expectedFile.parentFile
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                throw IOException("Failed to create target directory: ${parentFile.absolutePath}")
            }
            parentFile
        }.flatMap { parentDir: File ->
            InternalLogging.debug(
                "ModelDownloadManager",
                "Downloading model: ${modelInfo.url}, MD5: ${modelInfo.md5}, to directory: ${parentDir.absolutePath}"
            )
            downloadFile(modelInfo.url, modelInfo.md5, parentDir, expectedFile)
        }.doFinally {
            pendingDownloads.remove(downloadKey)
            InternalLogging.info(
                "ModelDownloadManager",
                "Download tracking removed for: $downloadKey"
            )
        }.cache()

        pendingDownloads[downloadKey] = newDownload
        return newDownload
    }
}
