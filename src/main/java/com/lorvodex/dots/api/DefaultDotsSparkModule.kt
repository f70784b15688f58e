/*
 * Fallback Spark bridge whose method calls always return null without doing anything.
 */
package com.lorvodex.dots.api

import org.json.JSONObject

object DefaultDotsSparkModule : DotsSparkModule {
    override suspend fun callSparkMethod(name: String, data: String, params: JSONObject): Any? {
        return null
    }
}
