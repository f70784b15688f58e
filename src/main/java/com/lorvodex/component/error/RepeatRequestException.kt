/*
 * Unchecked exception; @JvmOverloads gives Java zero-, one- and two-argument constructors.
 */
package com.lorvodex.component.error

class RepeatRequestException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
