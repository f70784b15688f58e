package com.lorvodex.petal.pluginmanager.downloader

/**
 *@Description: 客户端下载进度回调接口
 */
interface IDownloadProcessListener {
}
