/*
 * Wraps one native activity-recognition instance addressed by a long handle. init checks the
 * shared Blade instance, frees any earlier native instance, creates a new one and passes it the
 * model path and config. Sample input, start, stop, reset, callback and query calls then forward
 * the handle and map integer results to HARStatus. release and close stop recognition, clear the
 * callback and destroy the native instance.
 */
package com.lorvodex.blade.har.core

import com.lorvodex.blade.Blade
import com.lorvodex.blade.har.data.HARConfig
import com.lorvodex.blade.har.data.HARStatus
import java.io.Closeable

/**
 * Blade HAR (Human Activity Recognition) 主要类
 */
class BladeHAR : Closeable {
    
    /**
     * Zero means no native instance exists; init sets it from nativeCreate and release sets it
     * back to zero.
     */
    private var nativeHandle: Long = 0
    
    /**
     * Holds the same callback given to nativeSetCallback, so the Kotlin side keeps a reference
     * until release replaces it with null.
     */
    private var callback: HARCallback? = null
    
    /**
     * 初始化HAR引擎
     * @param modelPath 模型文件路径
     * @param config 配置参数
     * @return 初始化结果状态
     */
    fun init(modelPath: String, config: HARConfig): HARStatus {
        // The shared Blade instance must be initialized first; otherwise init returns
        // ERROR_INITIALIZATION without creating a native object.
        val blade = Blade.requireInstance()
        if (!blade.isInitialized()) {
            return HARStatus.ERROR_INITIALIZATION
        }
        
        // 如果已经初始化，先释放
        if (nativeHandle != 0L) {
            release()
        }
        
        nativeHandle = nativeCreate()
        // A zero from nativeCreate leaves the handle at zero, so later calls still throw from
        // ensureInitialized.
        if (nativeHandle == 0L) {
            return HARStatus.ERROR_INITIALIZATION
        }
        
        val status = nativeInit(nativeHandle, modelPath, config)
        // The handle is kept whatever status nativeInit reports, so release or close is still
        // needed to destroy it after a failed init.
        return HARStatus.fromInt(status)
    }
    
    /**
     * 添加加速度数据
     * @param timestamp 时间戳
     * @param x X轴加速度
     * @param y Y轴加速度
     * @param z Z轴加速度
     * @return 状态码
     */
    fun addAccelerometerData(timestamp: Long, x: Float, y: Float, z: Float): HARStatus {
        // Every public method except init, release and close throws IllegalStateException on a
        // zero handle rather than returning a status.
        ensureInitialized()
        val status = nativeAddAccelerometerData(nativeHandle, timestamp, x, y, z)
        return HARStatus.fromInt(status)
    }
    
    /**
     * 添加陀螺仪数据
     * @param timestamp 时间戳
     * @param x X轴角速度
     * @param y Y轴角速度
     * @param z Z轴角速度
     * @return 状态码
     */
    fun addGyroscopeData(timestamp: Long, x: Float, y: Float, z: Float): HARStatus {
        ensureInitialized()
        val status = nativeAddGyroscopeData(nativeHandle, timestamp, x, y, z)
        return HARStatus.fromInt(status)
    }
    
    /**
     * 开始HAR识别
     * @return 状态码
     */
    fun start(): HARStatus {
        ensureInitialized()
        val status = nativeStart(nativeHandle)
        return HARStatus.fromInt(status)
    }
    
    /**
     * 停止HAR识别
     * @return 状态码
     */
    fun stop(): HARStatus {
        ensureInitialized()
        val status = nativeStop(nativeHandle)
        return HARStatus.fromInt(status)
    }
    
    /**
     * 重置HAR状态
     * @return 状态码
     */
    fun reset(): HARStatus {
        ensureInitialized()
        val status = nativeReset(nativeHandle)
        return HARStatus.fromInt(status)
    }
    
    /**
     * 设置回调函数
     * @param callback 回调实例
     */
    fun setCallback(callback: HARCallback?) {
        ensureInitialized()
        this.callback = callback
        nativeSetCallback(nativeHandle, callback)
    }
    
    /**
     * 获取当前配置
     * @return 配置实例，可能为null
     */
    fun getConfig(): HARConfig? {
        ensureInitialized()
        return nativeGetConfig(nativeHandle)
    }
    
    /**
     * 获取最后错误信息
     * @return 错误信息字符串
     */
    fun getLastError(): String {
        ensureInitialized()
        return nativeGetLastError(nativeHandle)
    }
    
    /**
     * 释放资源
     */
    fun release() {
        if (nativeHandle != 0L) {
            // stop and setCallback(null) run before the handle is zeroed, because both go through
            // ensureInitialized and would throw afterwards.
            stop()
            setCallback(null)
            nativeDestroy(nativeHandle)
            // Zeroing the handle makes a second release, or close after release, do nothing.
            nativeHandle = 0L
        }
    }
    
    /**
     * 确保实例已初始化
     */
    private fun ensureInitialized() {
        if (nativeHandle == 0L) {
            throw IllegalStateException("BladeHAR native instance is not initialized or has been disposed")
        }
    }
    
    override fun close() {
        release()
    }
    
    // Native methods
    private external fun nativeCreate(): Long
    /**
     * Each native call takes the handle from nativeCreate first; integer results are raw status
     * codes that callers map through HARStatus.fromInt.
     */
    private external fun nativeInit(handle: Long, modelPath: String, config: HARConfig): Int
    private external fun nativeAddAccelerometerData(handle: Long, timestamp: Long, x: Float, y: Float, z: Float): Int
    private external fun nativeAddGyroscopeData(handle: Long, timestamp: Long, x: Float, y: Float, z: Float): Int
    private external fun nativeStart(handle: Long): Int
    private external fun nativeStop(handle: Long): Int
    private external fun nativeReset(handle: Long): Int
    private external fun nativeSetCallback(handle: Long, callback: HARCallback?)
    private external fun nativeGetConfig(handle: Long): HARConfig?
    private external fun nativeGetLastError(handle: Long): String
    private external fun nativeDestroy(handle: Long)
}
