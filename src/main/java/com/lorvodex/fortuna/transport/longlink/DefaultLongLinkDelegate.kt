package com.lorvodex.fortuna.transport.longlink

/**
 * Default implementation of [LongLinkDelegate] that returns `null` for all methods.
 */
class DefaultLongLinkDelegate : LongLinkDelegate
