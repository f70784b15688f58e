package com.qualenex.diandian.model

/**
 * The numeric code in value, not the ordinal, is what fromValue matches.
 */
enum class DRTaskType(val value: Int) {
    UNKNOWN(0),
    CLARIFY(1),
    PLANNING(2),
    SEARCH(3),
    REPORT(4);

    companion object {
        // Falls back to UNKNOWN for null or unmatched values
        fun fromValue(value: Int?): DRTaskType {
            // Values are unique, so at most one entry can match.
            for (type in entries) {
                if (type.value == value) return type
            }
            return UNKNOWN
        }
    }
}
