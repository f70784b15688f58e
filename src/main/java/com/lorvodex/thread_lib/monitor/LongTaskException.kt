/*
 * An Exception subclass built from a message alone, without a cause.
 */
package com.lorvodex.thread_lib.monitor

class LongTaskException(message: String): Exception(message)
