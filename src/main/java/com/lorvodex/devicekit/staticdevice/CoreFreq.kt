/*
 * Holds one core's index with its maximum and minimum frequency, compared by value over all three
 * fields. equals first defers to PatchProxy when it reports support. hashCode folds the same
 * fields, so equal instances hash alike.
 */
package com.lorvodex.devicekit.staticdevice

import com.lorvodex.robust.PatchProxy

class CoreFreq(val coreProcess: Int, val maxFreq: Int, val minFreq: Int) {
    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(other, this, CoreFreq::class.java, 47536)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is CoreFreq) return false

        if (coreProcess != other.coreProcess) return false
        if (maxFreq != other.maxFreq) return false
        if (minFreq != other.minFreq) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, (1, 2, 3) gives (1*31+2)*31+3 = 1026.
        var result = coreProcess
        result = 31 * result + maxFreq
        result = 31 * result + minFreq
        return result
    }

    override fun toString(): String {
        return "CoreFreq(coreProcess=$coreProcess, maxFreq=$maxFreq, minFreq=$minFreq)"
    }
}
