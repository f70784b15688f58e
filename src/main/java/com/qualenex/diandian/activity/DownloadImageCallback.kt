/*
 * Returns a callback that calls onImageDownloaded only when shouldNotify is true.
 */
package com.qualenex.diandian.activity

/**
 * 图片下载完成后的回调，仅在需要时通知页面。
 */
internal fun ImagePreviewActivity.downloadImageCallback(shouldNotify: Boolean): () -> Unit = {
    if (shouldNotify) {
        onImageDownloaded()
    }
}
