/*
 * Exposes an optional performance snapshot for a PCM data source.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot

/**
 * pcm data source 性能指标信息提供者
 *
 */
interface IPCMDataSourcePerfProvider {
    fun getPerfSnapshot(): REAudioSourcePerfSnapshot?
}
