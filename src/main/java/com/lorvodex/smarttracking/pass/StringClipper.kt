/*
 * Cuts strings to a maximum length and reports each cut as an APM event, so every truncation is
 * both applied and recorded. clip decides whether to cut and calls reportCut. The caller's
 * CutStringTag value and free-form subTag identify the source in the event.
 */
package com.lorvodex.smarttracking.pass

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.tracker.base.TLogger

object StringClipper {

    fun clip(inputString: String, maxLength: Int, tag: CutStringTag, subTag: String): String {
        val result = PatchProxy.proxy4Para(inputString, maxLength, tag, subTag, this, StringClipper::class.java, 45984)
        if (result.isSupported) {
            return result.result as String
        }
        // Only inputs that are strictly longer get cut: with maxLength 5, "abcdef" becomes "abcde"
        // and "abcde" comes back unchanged. The full original is logged and reported before it is
        // cut.
        if (inputString.length > maxLength) {
            TLogger.debug("CutStringTag", "截断并上报Apm $tag $subTag inputString=$inputString size=${inputString.length}" + " $maxLength")
            reportCut(tag, subTag, inputString, maxLength)
            return inputString.substring(0, maxLength)
        }
        return inputString
    }

    fun reportCut(tag: CutStringTag, subTag: String, sourceString: String, maxLength: Int) {
        if (PatchProxy.proxyVoid4Para(tag, subTag, sourceString, maxLength, this, StringClipper::class.java, 45987)) {
            return
        }
        // A sample rate of 1.0 sends every cut, and the event carries the whole source string
        // along with the limit.
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                .sampleRate(1.0)
                .eventName("ubt_str_cut")
                .putString("tag", tag.value)
                .putString("subTag", subTag)
                .putString("sourceString", sourceString)
                .putInt("maxLength", maxLength)
        )
    }
}
