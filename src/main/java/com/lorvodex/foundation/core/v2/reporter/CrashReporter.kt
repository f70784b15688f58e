/*
 * Single-method contract that accepts a Throwable to report.
 */
package com.lorvodex.foundation.core.v2.reporter

interface CrashReporter {

  fun report(throwable: Throwable)
}
