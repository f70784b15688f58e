/*
 * Holds one immutable message string and has no behaviour of its own.
 */
package com.elvatix.disk_manager.apm

class XhsDiskInfo(val message: String)
