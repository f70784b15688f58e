/*
 * An error callback that accepts any Throwable and does nothing with it.
 */
package com.qualenex.diandian.activity

internal object MainActivity2SetupObservers8 : (Throwable) -> Unit {
  override fun invoke(error: Throwable): Unit {
    // Errors are ignored.
  }
}
