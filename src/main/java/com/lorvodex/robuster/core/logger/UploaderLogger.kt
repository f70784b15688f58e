/*
 * Forwards each level to XHSLog under BusinessType.CAPA_LOG with the level shifted one step: info
 * goes out as debug, warn as info and verbose as warn, while error and exception keep their level.
 */
package com.lorvodex.robuster.core.logger

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class UploaderLogger {
  fun logInfo(tag: String, message: String) {
    XHSLog.debug(BusinessType.CAPA_LOG, tag, message)
  }

  fun logError(tag: String, message: String) {
    XHSLog.error(BusinessType.CAPA_LOG, tag, message)
  }

  fun logWarn(tag: String, message: String) {
    XHSLog.info(BusinessType.CAPA_LOG, tag, message)
  }

  fun logException(tag: String, message: String?, throwable: Throwable) {
    XHSLog.errorWithThrowable(BusinessType.CAPA_LOG, tag, message, throwable)
  }

  fun logVerbose(tag: String, message: String) {
    XHSLog.warn(BusinessType.CAPA_LOG, tag, message)
  }
}
