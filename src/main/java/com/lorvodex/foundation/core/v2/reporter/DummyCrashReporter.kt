/*
 * CrashReporter singleton whose report ignores the Throwable it receives.
 */
package com.lorvodex.foundation.core.v2.reporter

object DummyCrashReporter : CrashReporter {
  override fun report(throwable: Throwable) {

  }
}
