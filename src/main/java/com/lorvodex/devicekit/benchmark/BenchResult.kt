/*
 * Carries one benchmark's CPU score and GPU result, and prints itself as Gson JSON.
 */
package com.lorvodex.devicekit.benchmark

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class BenchResult(val cpuCost: Float, val gpuResult: String) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
