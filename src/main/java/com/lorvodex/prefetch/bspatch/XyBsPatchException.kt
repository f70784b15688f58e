/*
 * An exception whose message and cause are overriding properties, not Exception constructor
 * arguments.
 */
package com.lorvodex.prefetch.bspatch

class XyBsPatchException(override val message: String?, override val cause: Throwable?) : Exception()
