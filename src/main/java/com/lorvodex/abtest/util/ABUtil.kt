/*
 * Splits a stored experiment string into an id and its info at the first "##".
 */
package com.lorvodex.abtest.util

import com.lorvodex.abtest.entities.ExperimentPair
import com.lorvodex.robust.PatchProxy

object ABUtil {

    fun parseExperimentPair(value: String?): ExperimentPair {
        val result = PatchProxy.proxy1Para(value, this, ABUtil::class.java, 45358)
        if (result.isSupported) return result.result as ExperimentPair
        var experimentId = ""
        var experimentInfo = value ?: ""
        if (value != null) {
            // With "e1##a##b" the id is "e1" and the info is "a##b", because the info is cut after
            // the first separator. Without "##" the id is empty and the whole value is the info.
            val parts = value.split("##")
            if (parts.size >= 2) {
                experimentId = parts[0]
                experimentInfo = value.substring(value.indexOf("##") + 2, value.length)
            }
        }
        return ExperimentPair(experimentId, experimentInfo)
    }

}
