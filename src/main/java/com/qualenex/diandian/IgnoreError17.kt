/*
 * Accepts any Throwable and discards it, doing nothing with the error.
 */
package com.qualenex.diandian

object IgnoreError17 : (Throwable) -> Unit {
	override fun invoke(error: Throwable) {
	}
}
