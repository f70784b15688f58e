package com.lorvodex.download.downloader.core

import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

/**
 * 下载线程池适配器
 *
 * 实现IDownloadExecutor接口，将下载任务交给LightExecutor执行。
 */
object DownloadExecuteAdapter : IDownloadExecutor {

    private val tasks = ConcurrentHashMap<Runnable, Future<*>>()

    override fun execute(command: Runnable) {
        // Each command is wrapped in an XYRunnable tagged "download" and submitted to the serial
        // pool. The task is kept by command so that remove can cancel it.
        val wrapper = object : XYRunnable("download") {
            override fun execute() {
                try {
                    command.run()
                } finally {
                    tasks.remove(command)
                }
            }
        }
        val task = LightExecutor.submitSerial(wrapper)
        tasks[command] = task
        if (task.isDone) tasks.remove(command, task)

    }

    /**
     * Null is ignored.
     */
    override fun remove(runnable: Runnable?) {
        runnable?.let {
            tasks.remove(it)?.cancel(false)
        }
    }

}
