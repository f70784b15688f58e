/*
 * Serves JS experiment lookups for string, long and double values from getXyExperiment through
 * getValueJustOnce, passing each caller's default along. Each getter first lets PatchProxy supply
 * the value.
 */
package com.qualenex.lib_dsl.spi.js

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.robust.PatchProxy
import com.midenor.xycanvas.jslibrary.capability.ExpCapability

/**
 * 实验能力实现
 * 基于 AB 实验中心实现
 */
class DianDianDslExpCapability : ExpCapability() {

    override fun getString(key: String, default: String): String {
        val proxyResult = PatchProxy.proxy2Para(
            key,
            default,
            this,
            DianDianDslExpCapability::class.java,
            4946 /* getString */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // The String result is returned as is, with default passed in as the fallback.
        return getXyExperiment().getValueJustOnce(
            key,
            object : TypeToken<String>() {}.type,
            default
        )
    }

    override fun getLong(key: String, default: Long): Long {
        val proxyResult = PatchProxy.proxy2Para(
            key,
            default,
            this,
            DianDianDslExpCapability::class.java,
            4947 /* getLong */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Long
        }
        val result = getXyExperiment().getValueJustOnce(
            key,
            object : TypeToken<Long>() {}.type,
            default
        )
        // Casting to Number before toLong accepts any numeric result. A Double 3.9 becomes 3L by
        // truncation, while a non-numeric value throws ClassCastException.
        return (result as Number).toLong()
    }

    override fun getDouble(key: String, default: Double): Double {
        val proxyResult = PatchProxy.proxy2Para(
            key,
            default,
            this,
            DianDianDslExpCapability::class.java,
            4948 /* getDouble */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Double
        }
        val result = getXyExperiment().getValueJustOnce(
            key,
            object : TypeToken<Double>() {}.type,
            default
        )
        // Takes the same Number route as getLong, so an integer value such as 5 comes back as 5.0.
        return (result as Number).toDouble()
    }
}
