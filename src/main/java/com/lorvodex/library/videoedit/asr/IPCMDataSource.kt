package com.lorvodex.library.videoedit.asr

/**
 * Source of raw PCM bytes. A read may copy fewer bytes than the requested length, so callers must
 * use its return value.
 */
interface IPCMDataSource {
    /**
     * 可用数据长度
     * @return Int 可用数据长度
     */
    fun availableLength(): Int

    /**
     * 读取pcm数据
     * @param data ByteArray
     * @param length Int 最大读取长度
     * @return Int 实际读取长度
     */
    fun read(data: ByteArray, length: Int): Int

    /**
     * 开始
     * @return Int
     */
    fun start(): Int

    /**
     * 停止
     */
    fun stop()

    /**
     * 是否正在运行
     */
    fun isRunning(): Boolean

    /**
     * release
     */
    fun release()

    /**
     * 设置业务ID
     */
    fun setBizId(id: String)
}
