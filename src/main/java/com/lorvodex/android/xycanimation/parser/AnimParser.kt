/*
 * Turns a JSON object into an AnimWrapper by parsing its "keyFrames" array and optional "options"
 * object. An exception inside either sub-parser is caught and replaced by an empty list or a
 * default AnimOption.
 */
package com.lorvodex.android.xycanimation.parser

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.data.AnimTransform

object AnimParser {

    fun parse(value: JsonObject): AnimWrapper {
        val keyFramesJson = value.getAsJsonArray("keyFrames")
        val keyFrames = parseKeyFrames(keyFramesJson)
        val optionsJson = value.getAsJsonObject("options")
        // A missing "options" object yields a plain AnimOption, which differs from parsing an
        // empty object: for example, finishMode stays empty instead of becoming "keepPos", and
        // alternateMode stays 0 instead of 1.
        val options = if (optionsJson != null) parseOptions(optionsJson) else AnimOption()
        return AnimWrapper(keyFrames, options)
    }

    fun parseKeyFrames(keyframes: JsonArray): List<AnimTransform> {
        return try {
            KeyFrameParser.parseKeyFrames(keyframes)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun parseOptions(options: JsonObject): AnimOption {
        return try {
            OptionsParser.parse(options)
        } catch (e: Exception) {
            AnimOption()
        }
    }
}
