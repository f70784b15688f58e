package com.lorvodex.utils.rx

/**
 * Base of the events posted on [CommonBus].
 */
open class CommonBusEvent
