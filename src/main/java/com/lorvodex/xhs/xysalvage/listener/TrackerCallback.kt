/*
 * Callback for chain and file tracking records; the companion's default getter always returns one
 * shared object whose two methods do nothing.
 */
package com.lorvodex.xhs.xysalvage.listener

interface TrackerCallback{
    fun onChainInfo(chainInfo: ChainInfo)
    fun onFileInfo(fileInfo: FileInfo)

    companion object {
        val default: TrackerCallback
            get() = DEFAULT

        private val DEFAULT: TrackerCallback = object : TrackerCallback {
            override fun onChainInfo(chainInfo: ChainInfo) {

            }
            override fun onFileInfo(fileInfo: FileInfo) {
            }
        }
    }
}
