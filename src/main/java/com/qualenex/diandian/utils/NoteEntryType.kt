/*
 * Lists note entry points, each carrying the string sent as the entryType deeplink parameter.
 */
package com.qualenex.diandian.utils

enum class NoteEntryType(val value: String) {
    NOTE("note"),
    RECOMMENDATION("recommendation"),
    VIEWER("viewer"),
    SOURCE("source")
}
