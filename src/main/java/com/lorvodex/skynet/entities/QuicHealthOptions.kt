/*
 * Turns a set of on/off flags and typed key/value maps into a nested org.json object. Each map
 * becomes its own child object under a fixed key from the companion, and only non-empty maps are
 * written. The flags gate the output in order: when enabled is false only that flag is emitted,
 * and when useJni is true the maps are skipped after both flags are written. For example,
 * enabled=true, useJni=false and expFloats={"a":0.5f} give
 * {"enabled":true,"use_jni":false,"exp_floats":{"a":0.5}}.
 */
package com.lorvodex.skynet.entities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Immutable holder; every map defaults to empty, so a default instance serializes to just enabled
 * set to false.
 */
data class QuicHealthOptions(
    val enabled: Boolean = false,
    val useJni: Boolean = false,
    val expBools: Map<String, Boolean> = mapOf(),
    val expFloats: Map<String, Float> = mapOf(),
    val expIntegers: Map<String, Int> = mapOf(),
    val expStrings: Map<String, String> = mapOf(),
    val ccBools: Map<String, Boolean> = mapOf(),
    val ccIntegers: Map<String, Int> = mapOf(),
    val ccStrings: Map<String, String> = mapOf(),
    val ccDicts: Map<String, JSONObject> = mapOf(),
    val ccArrays: Map<String, JSONArray> = mapOf()
) {
    /**
     * JSON key names for the two flags and for each map's child object in converToJsonObject.
     */
    companion object {
        const val Enabled = "enabled"
        const val UseJni = "use_jni"

        const val ExpBools = "exp_bools"
        const val ExpFloats = "exp_floats"
        const val ExpIntegers = "exp_integers"
        const val ExpStrings = "exp_strings"

        const val CCBools = "cc_bools"
        const val CCIntegers = "cc_integers"
        const val CCStrings = "cc_strings"
        const val CCDicts = "cc_dicts"
        const val CCArrays = "cc_arrays"
    }

    /**
     * Builds a fresh JSONObject on each call, and any JSONException from a put reaches the caller.
     */
    @Throws(JSONException::class)
    fun converToJsonObject(): JSONObject {
        val healthy = JSONObject()
        healthy.put(Enabled, enabled)
        // Disabled options carry no other fields, whatever the maps hold.
        if (!enabled) {
            return healthy
        }
        healthy.put(UseJni, useJni)
        // With useJni set, output stops at the two flags and no map is written.
        if (useJni) {
            return healthy
        }

        // An empty map adds no key at all rather than an empty child object.
        if (expBools.isNotEmpty()) {
            val bools = JSONObject()
            for (entry in expBools.entries) {
                bools.put(entry.key, entry.value)
            }
            healthy.put(ExpBools, bools)
        }
        if (expFloats.isNotEmpty()) {
            val floats = JSONObject()
            for (entry in expFloats.entries) {
                // The Float is widened to Double for put, and org.json rejects a NaN or infinite
                // value with JSONException.
                floats.put(entry.key, entry.value.toDouble())
            }
            healthy.put(ExpFloats, floats)
        }
        if (expIntegers.isNotEmpty()) {
            val ints = JSONObject()
            for (entry in expIntegers.entries) {
                ints.put(entry.key, entry.value)
            }
            healthy.put(ExpIntegers, ints)
        }
        if (expStrings.isNotEmpty()) {
            val strs = JSONObject()
            for (entry in expStrings.entries) {
                strs.put(entry.key, entry.value)
            }
            healthy.put(ExpStrings, strs)
        }
        if (ccBools.isNotEmpty()) {
            val bools = JSONObject()
            for (entry in ccBools.entries) {
                bools.put(entry.key, entry.value)
            }
            healthy.put(CCBools, bools)
        }
        if (ccIntegers.isNotEmpty()) {
            val ints = JSONObject()
            for (entry in ccIntegers.entries) {
                ints.put(entry.key, entry.value)
            }
            healthy.put(CCIntegers, ints)
        }
        if (ccStrings.isNotEmpty()) {
            val strs = JSONObject()
            for (entry in ccStrings.entries) {
                strs.put(entry.key, entry.value)
            }
            healthy.put(CCStrings, strs)
        }
        // Dict and array values are nested as JSON under their map key, unlike the scalar maps
        // above.
        if (ccDicts.isNotEmpty()) {
            val dicts = JSONObject()
            for (entry in ccDicts.entries) {
                dicts.put(entry.key, entry.value)
            }
            healthy.put(CCDicts, dicts)
        }
        if (ccArrays.isNotEmpty()) {
            val arrays = JSONObject()
            for (entry in ccArrays.entries) {
                arrays.put(entry.key, entry.value)
            }
            healthy.put(CCArrays, arrays)
        }
        return healthy
    }
}
