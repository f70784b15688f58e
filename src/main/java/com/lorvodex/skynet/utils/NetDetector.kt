/*
 * Singleton whose nested Result class has only an empty companion object.
 */
package com.lorvodex.skynet.utils

object NetDetector {

    class Result {
        companion object {
        }
    }
}
