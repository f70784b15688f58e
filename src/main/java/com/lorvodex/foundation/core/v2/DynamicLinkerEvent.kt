/*
 * Base event type whose subclasses declare whether handling must stay on the main thread.
 */
package com.lorvodex.foundation.core.v2

abstract class DynamicLinkerEvent {

    abstract val isStrictlyOnMainThread: Boolean
}
