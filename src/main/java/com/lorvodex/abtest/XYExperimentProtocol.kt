package com.lorvodex.abtest

import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * The reflective Type lets callers describe generic targets such as List<String>, which T alone
 * cannot carry at runtime.
 */
interface XYExperimentProtocol {

    /**
     * Get AB config.
     *
     * @param defaultValue the fallback value.
     */
    fun <T : Any> getValue2(key: String, type: Type, defaultValue: T): T

    /**
     * Get AB config, but only save config once.
     *
     * @param defaultValue the fallback value.
     */
    fun <T : Any> getValueJustOnce(key: String, type: Type, defaultValue: T): T

    /**
     * Get bucket id.
     */
    fun getExperimentBucket(key: String): Int


    /**
     * Get JSONObject Type experiments map.
     */
    fun getJsonExperimentMap(): HashMap<String, JsonObject>

    /**
     * Get all experiments map.
     */
    fun getExperimentMap(): HashMap<String, String>

    fun getSceneTag(): String



    fun <T : Any> getValue(key: String, type: Type, defaultValue: T): T = getValue2(key, type, defaultValue)

    /**
     * A value of the local (client-side) experiments.
     */
    fun <T : Any> getLocalValue(key: String, type: Type, defaultValue: T): T = localExp.getValue(key, type, defaultValue)

    fun getAll(): Map<String, String> = getExperimentMap()
}
