/*
 * Memory settings defaulting to enabled, 50 GB and 512 MB; @Keep protects the class from code
 * shrinking.
 */
package com.lorvodex.xhsreactnative.entities

import androidx.annotation.Keep

@Keep
data class CacheEngineMemory(val enable: Boolean = true, val shouldFreeVmSizeGB: Long = 50, val shouldFreeDeviceMemoryMB: Long = 512)
