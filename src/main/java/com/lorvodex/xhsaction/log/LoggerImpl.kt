package com.lorvodex.xhsaction.log

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

/**
 * <pre>
 *     desc: [Logger]具体实现
 * </pre>
 */
object LoggerImpl : Logger {

  /**
   * [Exception]信息输出
   * @param t [Exception]异常
   * @param message 描述信息
   * @param tag 标识
   */
  internal fun logInfo(tag: String, t: Throwable?, message: String) {
    // All three levels log under ALPHA_LOG, and the throwable may be null.
    if (PatchProxy.proxyVoid3Para(tag, t, message, this, LoggerImpl::class.java, 30503)) return
    // Info messages are written at XHSLog's debug level.
    XHSLog.debugWithThrowable(BusinessType.ALPHA_LOG, tag, message, t)
  }

  /**
   * [Exception]信息输出
   * @param t [Exception]异常
   * @param message 描述信息
   * @param tag 标识
   */
  internal fun logWarning(tag: String, t: Throwable?, message: String) {
    if (PatchProxy.proxyVoid3Para(tag, t, message, this, LoggerImpl::class.java, 30506)) return
    // Warnings are written at XHSLog's info level.
    XHSLog.infoWithThrowable(BusinessType.ALPHA_LOG, tag, message, t)
  }

  /**
   * [Exception]信息输出
   * @param t [Exception]异常
   * @param message 描述信息
   * @param tag 标识
   */
  internal fun logError(tag: String, t: Throwable?, message: String) {
    if (PatchProxy.proxyVoid3Para(tag, t, message, this, LoggerImpl::class.java, 30509)) return
    // Errors are written at XHSLog's error level.
    XHSLog.errorWithThrowable(BusinessType.ALPHA_LOG, tag, message, t)
  }

}
