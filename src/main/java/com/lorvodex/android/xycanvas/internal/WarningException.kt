/*
 * Exception subclass that carries only a message and adds a distinct type that callers can catch.
 */
package com.lorvodex.android.xycanvas.internal

class WarningException(msg: String) : Exception(msg)
