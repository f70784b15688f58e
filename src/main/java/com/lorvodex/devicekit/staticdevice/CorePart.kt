/*
 * Pairs a processor number from /proc/cpuinfo with its optional CPU part text, compared by value
 * over both fields. equals first defers to PatchProxy when it reports support.
 */
package com.lorvodex.devicekit.staticdevice

import com.lorvodex.robust.PatchProxy

class CorePart(val processor: Int, val cpuPart: String?) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, CorePart::class.java, 47574)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (this === other) return true
        if (other !is CorePart) return false

        if (processor != other.processor) return false
        if (cpuPart != other.cpuPart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = processor
        // A null part adds 0, so (2, null) hashes to 62.
        result = 31 * result + (cpuPart?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CorePart(processor=$processor, cpuPart=$cpuPart)"
    }
}
