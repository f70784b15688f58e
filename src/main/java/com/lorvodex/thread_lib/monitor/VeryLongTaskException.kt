/*
 * Exception subclass that carries only a message and takes no cause.
 */
package com.lorvodex.thread_lib.monitor

class VeryLongTaskException(message: String) : Exception(message) {
}
