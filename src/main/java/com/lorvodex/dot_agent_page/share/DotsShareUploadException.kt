/*
 * Unchecked exception carrying a message and an optional cause.
 */
package com.lorvodex.dot_agent_page.share

class DotsShareUploadException(
    message: String,
    cause: Throwable? = null
) : RuntimeException(message, cause)
