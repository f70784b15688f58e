/*
 * Sealed set of size units with Float conversions; for example, BYTE.toMB(1048576) returns 1.0 and
 * MB.toKB(2) returns 2048.0.
 */
package com.lorvodex.scalpel.memory

sealed class SizeUnit {

    object BYTE : SizeUnit() {
        fun toMB(size: Long): Float {
            return size / 1024f / 1024f
        }
    }

    object KB : SizeUnit() {

    }

    object MB : SizeUnit() {
        fun toKB(size: Int): Float {
            return size * 1024f
        }
    }

}
