/*
 * Holds one reference image's URL, read from the JSON key imageUrl, or null when that key is
 * absent.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TryOnReferenceImage {
    @SerializedName("imageUrl")
    var imageUrl: String? = null
        /**
         * Other code can only read this value; Gson writes the backing field directly by
         * reflection.
         */
        private set
}
