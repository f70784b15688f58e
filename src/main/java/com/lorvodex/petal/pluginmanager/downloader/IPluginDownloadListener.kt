/*
 * Receives a task whenever it is updated, and the task with its throwable when it fails.
 */
package com.lorvodex.petal.pluginmanager.downloader

/**
 *@Description: 插件下载监听器
 */
interface IPluginDownloadListener {
    fun onTaskUpdated(pluginDownloadTask: BaseDownloadTask)

    fun onTaskFailed(pluginDownloadTask: BaseDownloadTask, throwable: Throwable)
}
