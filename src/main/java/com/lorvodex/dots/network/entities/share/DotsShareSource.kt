/*
 * Maps share-source strings to enum constants.
 */
package com.lorvodex.dots.network.entities.share

enum class DotsShareSource(val str: String) {
    IN_APP("Insitesharingreturn"),
    OUT_APP_LINK("outsitesharinglinkreturn"),
    OUT_APP_PIC("outsitesharingpicreturn"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(str: String): DotsShareSource {
            // The match is exact and case-sensitive; any unmatched string yields UNKNOWN.
            return DotsShareSource.entries.firstOrNull { it.str == str } ?: UNKNOWN
        }
    }
}
