/*
 * Holds four integer flags that Gson reads, with the JSON key container_type mapped to
 * containerType, and copies them into an Android Bundle.
 */
package com.lorvodex.hybrid.definition

import android.os.Bundle
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RnTechType(
    var preheat: Int,
    var local: Int,
    var nsr: Int,
    @SerializedName("container_type")
    var containerType: Int
) {
    /**
     * The Bundle uses the same key names as the JSON, so containerType is stored under
     * container_type in both forms.
     */
    fun toBundle(): Bundle {
        Bundle().let {
            it.putInt("preheat", preheat)
            it.putInt("local", local)
            it.putInt("nsr", nsr)
            it.putInt("container_type", containerType)
            return it
        }
    }
}
