/*
 * Unchecked exception whose message and cause are both optional and default to null.
 */
package com.lorvodex.component.error

class InterceptedOperationException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
