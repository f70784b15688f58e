package com.lorvodex.uploader.api

/**
 * Drops old entries first so only this batch's fileIds remain, each starting at 0.0.
 */
fun ProgressHelper.resetByBatchParamsV2(batchParams: BatchParamsV2) {
    this.values.clear()
    batchParams.uploadables.forEach {
        this.values.put(it.fileId, 0.0)
    }
}
