/*
 * An empty singleton object; it declares no state or functions.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

object PreDownloadManager {
}
