/*
 * Throwable carrying a required message and an optional cause.
 */
package com.lorvodex.dexopt.error

class DexOptError(override val message: String, override val cause: Throwable? = null) :
    Throwable(message, cause)
