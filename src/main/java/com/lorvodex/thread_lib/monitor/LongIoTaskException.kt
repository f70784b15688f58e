/*
 * An Exception subclass built from a message alone, without a cause.
 */
package com.lorvodex.thread_lib.monitor

class LongIoTaskException(message: String) : Exception(message)
