package com.lorvodex.rn.bridge.utils

import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * A file's MIME type as the system maps it from the file's extension. toString gives the type
 * text; an extension the system does not know gives an empty text.
 */
class MimeType private constructor(private val type: String) {

    override fun equals(other: Any?): Boolean = other is MimeType && other.type == type

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String = type

    companion object {
        @JvmField
        val APK = MimeType("application/vnd.android.package-archive")

        @JvmStatic
        fun fromExtension(extension: String?): MimeType {
            val type = extension?.takeIf { it.isNotEmpty() }?.let {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.ROOT))
            }
            return MimeType(type ?: "")
        }
    }
}
