/*
 * Holds the safe-mode override set. parseConfig records whether safe mode is on, plus the keys to
 * delete and the values to force; AB.init applies them to the stores while safe mode is on, and a
 * successful server load clears the flag. verifyExperiments then checks the forced values against
 * what the experiment reader returns.
 */
package com.lorvodex.abtest

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.entities.ABSafeModeBean
import org.json.JSONException
import org.json.JSONObject

object ABSafeModeController {
    private var bean: ABSafeModeBean = ABSafeModeBean()
    /**
     * Volatile, so a write from one thread is seen by reads on another.
     */
    @Volatile
    private var safeMode: Boolean = false

    @Throws(JSONException::class)
    fun parseConfig(isSafeMode: Boolean, config: JSONObject, delete: List<String>, isDev: Boolean) {

        safeMode = isSafeMode

        // Each config entry is copied as-is, so nested objects stay org.json values; the shared
        // bean is mutated in place, not replaced.
        val map = mutableMapOf<String, Any>()
        val keyIterator = config.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val value = config[key]
            map[key] = value
        }
        bean.modify = map
        bean.delete = delete
    }

    //默认resetSafeMode，只和AB的load对齐
    fun resetSafeMode() {
        safeMode = false
    }

    fun safeModeBean(): ABSafeModeBean {
        return bean
    }

    /**
     * Runs whether or not safe mode is on, and does nothing when the modify map is empty. Each
     * value is compared as a string, so a forced 1 must read back as "1".
     */
    fun verifyExperiments() {
        bean.modify.forEach {
            if (xyExperiment.getValue2(
                    it.key,
                    object : TypeToken<String>() {}.type,
                    ""
                ) != it.value.toString()
            ) {
                throw IllegalStateException(
                    "安全实验配置错误，key=${it.key}的值不符合预期,target=${it.value.toString()}, actual=${xyExperiment.getValue2(it.key, object : TypeToken<String>() {}.type, "")}"
                )
            }
        }
        val maps = xyExperiment.getJsonExperimentMap()
        bean.modify.forEach {
            if (it.value!!.javaClass.isPrimitive && maps[it.key] != it.value) {
                throw IllegalStateException(
                    "安全实验配置错误，key=${it.key}的值不符合预期,target=${it.value.toString()}, actual=${xyExperiment.getValue2(it.key, object : TypeToken<String>() {}.type, "")}"
                )
            }
        }
    }

    fun isSafeModeOn() = safeMode
}
