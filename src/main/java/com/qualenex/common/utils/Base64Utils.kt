package com.qualenex.common.utils

import android.util.Base64

object Base64Utils {

    /**
     * NO_WRAP keeps the output on one line without a trailing newline.
     */
    fun encodeString(text: String): String {
        return try {
            val bytes = text.toByteArray(Charsets.UTF_8)
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Malformed input makes decode throw. That is caught, and an empty string is returned.
     */
    fun decodeString(base64: String): String {
        return try {
            val bytes = Base64.decode(base64, Base64.NO_WRAP)
            return String(bytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
