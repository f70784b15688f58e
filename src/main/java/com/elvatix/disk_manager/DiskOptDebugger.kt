/*
 * Declares an empty singleton object with no members or state.
 */
package com.elvatix.disk_manager

object DiskOptDebugger
