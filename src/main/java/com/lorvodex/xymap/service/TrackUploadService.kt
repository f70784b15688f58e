/*
 * Uploads lists of DalraRenBatch, reporting the outcome as one Boolean.
 */
package com.lorvodex.xymap.service

/**
 * 轨迹分批上传能力。
 * [uploadBatches] 上传一批轨迹批次，通过回调返回成功与否。
 */
public interface TrackUploadService {
    public fun uploadBatches(batches: List<DalraRenBatch>, callback: (Boolean) -> Unit)
}
