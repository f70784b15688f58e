/*
 * Builds an AnimOption from an options JSON object, mapping the direction and fill strings onto
 * numeric and boolean fields. A direction or fill string matching no branch leaves those fields at
 * their AnimOption defaults: direction modes 0 and both fill flags false.
 */
package com.lorvodex.android.xycanimation.parser

import com.google.gson.JsonObject
import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.utils.optInt
import com.lorvodex.android.xycanimation.utils.optLong
import com.lorvodex.android.xycanimation.utils.optString

object OptionsParser {
    fun parse(jsonObject: JsonObject): AnimOption {
        val options = AnimOption()
        // An absent id is read with an empty-string default.
        options.animationId = jsonObject.get("id").optString("")
        options.duration = jsonObject.get("duration").optLong(0L)
        options.delay = jsonObject.get("delay").optLong(0L)
        // endDelay is read as an Int, while delay and duration are Longs.
        options.endDelay = jsonObject.get("endDelay").optInt(0)

        // alternateMode: 1 keeps one direction per iteration, 2 alternates; reverseDirection: 1 starts reversed
        when (jsonObject.get("direction").optString("normal")) {
            "normal" -> {
                options.alternateMode = 1
                options.reverseDirection = 0
            }
            "reverse" -> {
                options.alternateMode = 1
                options.reverseDirection = 1
            }
            "alternate" -> {
                options.alternateMode = 2
                options.reverseDirection = 0
            }
            "alternate-reverse" -> {
                options.alternateMode = 2
                options.reverseDirection = 1
            }
        }
        options.interpolator = TimingFunction.getInterpolator(jsonObject.get("easing").optString("linear"))
        when (jsonObject.get("fill").optString("")) {
            "forwards" -> {
                // Each fill branch only sets flags to true, since both start false on a new
                // AnimOption.
                options.fillForwards = true
            }
            "backwards" -> {
                options.fillBackwards = true
            }
            "both" -> {
                options.fillForwards = true
                options.fillBackwards = true
            }
        }
        options.finishMode = jsonObject.get("finishMode").optString("")
        // Any empty finish mode becomes "keepPos", so this field is never left empty after this
        // method.
        if (options.finishMode.isNullOrEmpty()) {
            options.finishMode = "keepPos"
        }
        // Iterations default to 1 when absent.
        options.iterations = jsonObject.get("iterations").optInt(1)
        return options
    }
}
