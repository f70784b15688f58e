package com.lorvodex.blade.model

import java.io.File

/**
 * Downloader interface for the model management library.
 */
interface ModelDownloader {

    /**
     * Download model file to disk.
     *
     * @param url model file url
     * @param md5 expected md5 of the file
     * @param targetDirectory expected target path
     * @param callback listener to notify download status
     */
    fun download(url: String, md5: String, targetDirectory: File, callback: DownloadCallback)

    /**
     * Declares no members; download() takes one to report the status of a download.
     */
    interface DownloadCallback
}
