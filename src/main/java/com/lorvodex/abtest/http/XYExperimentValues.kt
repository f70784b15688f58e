/*
 * Result of one fetch: experiment entries keyed by string, an optional trace string, two JSON
 * objects that default to empty, and a timestamp that defaults to zero.
 */
package com.lorvodex.abtest.http

import com.google.gson.JsonObject

class XYExperimentValues(val values: Map<String, XYExperimentValue>,
                         val expTrace: String?,
                         val fulishe: JsonObject? = JsonObject(),
                         val shequ: JsonObject? = JsonObject(),
                         val timeStamp: Long = 0)
