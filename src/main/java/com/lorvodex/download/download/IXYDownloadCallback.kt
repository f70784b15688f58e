package com.lorvodex.download.download

/**
 * onFinished is the only abstract callback, so implementers must override it. The others default
 * to doing nothing.
 */
interface IXYDownloadCallback {
    fun onStart() {

    }

    fun onPause() {

    }

    fun onCancel() {

    }

    fun onWait() {

    }

    /**
     * 下载失败
     */
    fun onError(errorMsg: String?) {

    }

    /**
     * 下载成功
     *
     * @param localPath 本地下载存储地址
     */
    fun onFinished(localPath: String?)

    /**
     * 下载进度 百分比 int
     *
     * @param progress int 百分比
     */
    fun onProgress(progress: Int) {

    }

    /**
     * 下载进度 byte 数 long
     *
     */
    fun onProgress(soFarBytes: Long, totalBytes: Long) {

    }
}
