package com.lorvodex.download.downloader.core

import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

/**
 * 下载线程池适配器
 *
 * 实现IDownloadExecutor接口，将下载任务交给LightExecutor执行。
 */
object DownloadExecuteAdapter : IDownloadExecutor {

    override fun execute(command: Runnable) {
        // Each command is wrapped in an XYRunnable tagged "download" and submitted under the name
        // "CoDol".
        LightExecutor.executeSerialDeprecated("CoDol", object : XYRunnable("download") {
            override fun execute() {
                command.run()
            }
        })

    }

    /**
     * Null is ignored.
     */
    override fun remove(runnable: Runnable?) {
        runnable?.let {
            LightExecutor.cancelRunnable(it)
        }
    }

}
