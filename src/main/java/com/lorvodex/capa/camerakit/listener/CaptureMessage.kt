/*
 * Holds one capture-layer message: optional raw bytes and a code.
 */
package com.lorvodex.capa.camerakit.listener

open class CaptureMessage(val bytes: ByteArray?, val code: Int)
