/*
 * Declares an empty singleton object with no members.
 */
package com.midenor.android.dsl.jsengine.debug

object MemoryMonitor
