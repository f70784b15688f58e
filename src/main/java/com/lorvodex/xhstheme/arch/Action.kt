package com.lorvodex.xhstheme.arch

/**
 * One request handed to a presenter's dispatchAction, carrying its data.
 */
open class Action<T>(val data: T)
