/*
 * Mutable holder of device and client descriptors; each starts empty, may be set to null, and is
 * exposed as a Java field.
 */
package com.lorvodex.xynetcore.common

import kotlin.jvm.JvmField

class DeviceInfo {
    @JvmField
    var brand: String? = ""

    @JvmField
    var model: String? = ""

    @JvmField
    var osVersion: String? = ""

    @JvmField
    var deviceId: String? = ""

    @JvmField
    var appVersion: String? = ""

    @JvmField
    var networkType: String? = ""

    @JvmField
    var userAgent: String? = ""
}
