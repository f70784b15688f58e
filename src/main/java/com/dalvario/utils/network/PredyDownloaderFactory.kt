/*
 * Returns the shared PredyDownloader object, ignoring the name and version arguments.
 */
package com.dalvario.utils.network

class PredyDownloaderFactory {
    companion object {
        @JvmStatic
        fun createDownloader(bizName: String, version: Int):IPredyDownloader{
            return PredyDownloader
        }
    }
}
