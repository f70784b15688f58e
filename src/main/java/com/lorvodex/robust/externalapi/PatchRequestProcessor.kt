package com.lorvodex.robust.externalapi

import java.io.File

interface PatchRequestProcessor {

    /**
     *
     * @param requestUrl 请求的 URL
     * @param downloadPath  请求存储位置
     * @param range ：0-1024
     */
    fun syncHandleDownloadRequest(requestUrl: String, downloadPath: File, range: String)

}
