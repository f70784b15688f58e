/*
 * Signals a failed upload as a NotUploadException, carrying only a message.
 */
package com.lorvodex.xhs.xysalvage.error

internal class UploadFailedException(msg: String) : NotUploadException(msg)
