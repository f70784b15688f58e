/*
 * Funnels every log call through one shared UploaderLogger. Plain calls are tagged "Uploader" and
 * tagged calls "Uploader-" plus the tag, so a null tag gives "Uploader-null".
 */
package com.lorvodex.robuster.core.logger

object Logger {

  @JvmField
  val uploaderLogger = UploaderLogger()

  fun info(format: String) {
    uploaderLogger.logInfo("Uploader", format)
  }

  fun error(format: String) {
    uploaderLogger.logError("Uploader", format)
  }

  fun warn(format: String) {
    uploaderLogger.logWarn("Uploader", format)
  }

  fun exceptionWithMessage(msg: String?, throwable: Throwable) {
    uploaderLogger.logException("Uploader", msg, throwable)
  }

  fun exception(throwable: Throwable) {
    uploaderLogger.logException("Uploader", null, throwable)
  }

  fun infoWithTag(tag: String?, msg: String) {
    uploaderLogger.logInfo("Uploader-$tag", msg)
  }

  fun verboseWithTag(tag: String?, msg: String) {
    uploaderLogger.logVerbose("Uploader-$tag", msg)
  }

  fun errorWithTag(tag: String?, msg: String) {
    uploaderLogger.logError("Uploader-$tag", msg)
  }
}
