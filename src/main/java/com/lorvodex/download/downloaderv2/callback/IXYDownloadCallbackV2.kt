package com.lorvodex.download.downloaderv2.callback

import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker

/**
 * Implementers must supply onConnected and the four onTask callbacks. The legacy onFinished,
 * onCancel and onError get empty bodies here, so they do nothing unless overridden.
 */
interface IXYDownloadCallbackV2 : IXYDownloadCallback {
    
    /**
     * 连接成功回调
     */
    fun onConnected(tracker: DownloadV2RequestTracker)
    
    /**
     * 开始回调
     */
    override fun onStart() {
        // Only delegates to the IXYDownloadCallback default, so behaviour is unchanged.
        super.onStart()
    }
    
    /**
     * 任务开始回调
     * @param tracker 任务状态信息
     */
    fun onTaskBegin(tracker: DownloadV2RequestTracker)

    /**
     * 任务取消回调
     * @param tracker 任务状态信息
     */
    fun onTaskCancel(tracker: DownloadV2RequestTracker)

    /**
     * 任务错误回调
     * @param tracker 任务状态信息
     */
    fun onTaskError(tracker: DownloadV2RequestTracker)

    /**
     * 任务成功回调
     * @param tracker 任务状态信息
     * @param localPath 文件路径
     */
    fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String)
    
    /**
     * 等待回调
     */
    override fun onWait() {
        super.onWait()
    }
    
    /**
     * 暂停回调
     */
    override fun onPause() {
        super.onPause()
    }
    
    /**
     * 带字节数的进度回调
     * @param soFarBytes 已下载字节数
     * @param totalBytes 总字节数
     */
    override fun onProgress(soFarBytes: Long, totalBytes: Long) {
        super.onProgress(soFarBytes, totalBytes)
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
    }
    
    /**
     * 完成回调
     * @param filePath 文件路径
     * 淘汰接口，替代为 onTaskSuc
     */
    @Deprecated("Use onTaskSuc instead")
    override fun onFinished(filePath: String?) {}
    
    /**
     * 取消回调
     * 淘汰接口，替代为 onTaskCancel
     */
    @Deprecated("Use onTaskCancel instead")
    override fun onCancel() {}
    
    /**
     * 错误回调
     * @param error 错误信息
     * 淘汰接口，替代为 onTaskError
     */
    @Deprecated("Use onTaskError instead")
    override fun onError(error: String?) {}
}
