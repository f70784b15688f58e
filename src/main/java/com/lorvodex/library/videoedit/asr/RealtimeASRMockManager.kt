/*
 * Supplies mock PCM sources by cycling through configured file paths and handing each to a
 * registered factory; with no factory, createPcmDataSource returns null without advancing the path
 * cursor.
 */
package com.lorvodex.library.videoedit.asr

object RealtimeASRMockManager {
    private var mockEnabled = false
    private var filePaths = listOf<String>()
    private var currentIndex = 0
    private var pcmDataSourceFactory: ((String) -> IPCMDataSource)? = null

    fun getMockEnabled(): Boolean = mockEnabled

    fun setMockEnabled(enabled: Boolean) {
        mockEnabled = enabled
    }

    fun getMockFilePaths(): List<String> = filePaths

    fun setMockFilePaths(paths: List<String>) {
        filePaths = paths
        currentIndex = 0
    }

    fun registerPcmDataSourceFactory(factory: ((String) -> IPCMDataSource)?) {
        pcmDataSourceFactory = factory
    }

    fun createPcmDataSource(): IPCMDataSource? {
        return pcmDataSourceFactory?.invoke(getNextMockFilePath() ?: return null)
    }

    // 依次循环返回mock文件路径
    fun getNextMockFilePath(): String? {
        if (filePaths.isEmpty()) return null
        val path = filePaths[currentIndex]
        // With 3 paths the index runs 0,1,2,0; setMockFilePaths resets it, keeping it in range for
        // a shorter list.
        currentIndex = (currentIndex + 1) % filePaths.size
        return path
    }
}
