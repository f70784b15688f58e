/*
 * Plain Exception subclass that carries only a message.
 */
package com.lorvodex.android.xycanvas

class UnZipException(msg: String) : Exception(msg)
