/*
 * Defines the shared contract for keyboard detectors: subclasses implement start and stop and push
 * keyboard movement to two optional callbacks. create picks the implementation from the running
 * SDK level.
 */
package com.qualenex.common.utils

import android.app.Activity
import android.os.Build
import com.lorvodex.xhs.log.XHSLog

/**
 * 实时键盘检测器抽象基类
 * 提供统一的键盘状态监听接口
 */
abstract class RealTimeKeyboardDetector {
    
    /**
     * 键盘方向枚举
     */
    enum class KeyboardDirection {
        UNKNOWN,    // 未知状态
        SHOWING,    // 显示中
        HIDING,     // 隐藏中
        STABLE      // 稳定状态
    }
    
    // 回调监听器
    var onProgressListener: ((KeyboardDirection, Float, Boolean) -> Unit)? = null
    /**
     * Receives the final direction when movement ends; the PopupWindow detector passes SHOWING or
     * HIDING here and always passes false.
     */
    var onEndListener: ((KeyboardDirection, Boolean) -> Unit)? = null
    
    // 日志标签
     val TAG = "dian-RealTimeKeyboardDetector"
    
    /**
     * 启动键盘检测
     */
    abstract fun start()
    
    /**
     * 停止键盘检测并释放资源
     */
    abstract fun stop()
    
    companion object {
        /**
         * 创建适合当前系统版本的键盘检测器
         */
        fun create(activity: Activity): RealTimeKeyboardDetector {
            return when {
                // Android 11 (API 30) and newer get the modern detector, and any lower level gets
                // the PopupWindow detector.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // 使用Android 11+的现代键盘检测API
                    ModernRealTimeKeyboardDetector(activity)
                }
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                    // 使用PopupWindow处理键盘实时监听
                    PopupWindowKeyboardDetector(activity).also {
                        XHSLog.infoAppLog("KeyboardDetector", "Android 9及以下版本，使用PopupWindow检测器")
                    }
                }
                else -> {
                    // 使用传统的布局监听方式
                    LegacyRealTimeKeyboardDetector(activity)
                }
            }
        }
    }
}
