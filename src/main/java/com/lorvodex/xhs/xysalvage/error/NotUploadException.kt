package com.lorvodex.xhs.xysalvage.error

/**
 * 不需要上报的异常
 */
internal open class NotUploadException(msg: String) : Exception(msg)
