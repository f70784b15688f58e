/*
 * Contract for fetching template files: a Single emitting a String, priority raising by business
 * key and URL, a request-based download, and a blocking variant.
 */
package com.lorvodex.android.xycanvas.template

import androidx.annotation.WorkerThread

import com.lorvodex.download.downloaderv2.data.DownloadV2Request

import io.reactivex.Single

interface TemplateDownloader {

    fun download(templateEntity: TemplateEntity, dstDir: String): Single<String>

    fun raisePriority(biz: String, url: String)

    fun downloadTemplate(request: DownloadV2Request)

    /**
     * Blocks, so it is for worker threads only.
     */
    @WorkerThread
    fun downloadSync(url: String, md5: String, downloadDir: String): Triple<String, Throwable?, Boolean>
}
