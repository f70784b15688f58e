/*
 * Holds a single shared Device, created at class load and exposed as a static Java field.
 */
package com.lorvodex.devicekit

class Device {
    companion object {
        @JvmField
        val instance: Device = Device()
    }
}
