/*
 * Converts a JSON key-frame array into AnimTransform objects, one for each object element. Each
 * frame gets its own AnimOption, which carries that frame's offset and easing interpolator. The
 * transform fields come from a nested "transform" object, and translations and perspective are
 * scaled from dp to pixels with the system display metrics.
 */
package com.lorvodex.android.xycanimation.parser

import android.content.res.Resources
import android.util.TypedValue

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.data.AnimTransform
import com.lorvodex.android.xycanimation.utils.optFloat
import com.lorvodex.android.xycanimation.utils.optString

object KeyFrameParser {
    fun parse(keyframe: JsonObject): AnimTransform {
        val animFrame = AnimTransform()
        animFrame.option = AnimOption()
        val offset = keyframe.get("offset")
        // The offset is stored on the frame's option, not on the transform itself.
        animFrame.option?.offset = offset.optFloat(0f)
        animFrame.opacity = keyframe.get("opacity").optFloat(1f)
        val origin = keyframe.get("transformOrigin")
        // The origin changes only when this is an array with at least two elements; otherwise both
        // coordinates keep 0.5.
        if (origin != null && !origin.isJsonNull && origin.isJsonArray) {
            val offsets = origin.asJsonArray
            if (offsets.size() >= 2) {
                animFrame.originX = offsets.get(0).optFloat(0.5f)
                animFrame.originY = offsets.get(1).optFloat(0.5f)
            }
        }
        val easing = keyframe.get("easing")
        animFrame.option?.interpolator = TimingFunction.getInterpolator(easing.optString("linear"))
        val transform = keyframe.get("transform")
        // Without a transform object, every transform field keeps its AnimTransform default,
        // including a perspective of 1000 that is not converted. With a transform object but no
        // perspective, the value is converted: at density 2 it becomes 2000.
        if (transform != null && !transform.isJsonNull && transform.isJsonObject) {
            applyTransform(transform.asJsonObject, animFrame)
        }
        return animFrame
    }

    fun parseKeyFrames(array: JsonArray): MutableList<AnimTransform> {
        val list = mutableListOf<AnimTransform>()
        // Elements that are not objects are skipped, so a result index can differ from the input
        // index.
        for (i in 0 until array.size()) {
            val item = array.get(i)
            if (item.isJsonObject) {
                list.add(parse(item.asJsonObject))
            }
        }
        return list
    }

    // Translations and perspective are given in dp and converted to pixels.
    private fun applyTransform(transform: JsonObject, info: AnimTransform) {
        info.translateX = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            transform.get("translateX").optFloat(0f),
            Resources.getSystem().displayMetrics
        )
        info.translateY = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            transform.get("translateY").optFloat(0f),
            Resources.getSystem().displayMetrics
        )
        info.translateZ = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            transform.get("translateZ").optFloat(0f),
            Resources.getSystem().displayMetrics
        )
        // Rotations, scales and skews are stored exactly as given, with no unit conversion.
        info.rotateX = transform.get("rotateX").optFloat(0f)
        info.rotateY = transform.get("rotateY").optFloat(0f)
        info.rotateZ = transform.get("rotateZ").optFloat(0f)
        info.scaleX = transform.get("scaleX").optFloat(1f)
        info.scaleY = transform.get("scaleY").optFloat(1f)
        info.skewX = transform.get("skewX").optFloat(0f)
        info.skewY = transform.get("skewY").optFloat(0f)
        // A missing perspective defaults to 1000 dp, for example 3000 px at density 3.
        info.perspective = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            transform.get("perspective").optFloat(1000f),
            Resources.getSystem().displayMetrics
        )
    }
}
