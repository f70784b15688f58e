package com.lorvodex.abtest

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.localabtest.LocalExp

/**
 * The shared experiment instance, for callers that ask for it by function.
 */
fun getXyExperiment(): XYExperiment = xyExperiment

fun getExperimentProtocol(): XYExperimentProtocol = xyExperiment

fun getLocalExp(): LocalExp = localExp

/**
 * Reads an experiment value once, with the value type taken from the default's type.
 */
inline fun <reified T : Any> XYExperimentProtocol.getValueJustOnce(key: String, default: T): T =
    getValueJustOnce(key, object : TypeToken<T>() {}.type, default)
