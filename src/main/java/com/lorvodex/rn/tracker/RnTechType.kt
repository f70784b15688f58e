/*
 * Packs three integer fields into an Android Bundle under keys equal to their names and compares
 * instances by those same fields; each method lets PatchProxy take over the call first.
 */
package com.lorvodex.rn.tracker

import android.os.Bundle
import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@Keep
data class RnTechType(
    var preheat: Int,
    var local: Int,
    var nsr: Int
) {

    fun toBundle(): Bundle {
        // When the proxy result reports isSupported, its result is cast and returned as-is, and
        // the Bundle below is never built.
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, RnTechType::class.java, 64057)
        if (proxy.isSupported) {
            return proxy.result as Bundle
        }
        val out = Bundle()
        out.putInt("preheat", this.preheat)
        out.putInt("local", this.local)
        out.putInt("nsr", this.nsr)
        return out
    }

    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, RnTechType::class.java, 64074)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is RnTechType) {
            return false
        }
        // Instances are equal only when preheat, local and nsr all match; the first mismatch
        // returns false without checking the rest.
        return if (this.preheat != other.preheat) {
            false
        } else if (this.local != other.local) {
            false
        } else {
            this.nsr == other.nsr
        }
    }
}
