/*
 * Holds one share recipient, an id and an integer type, which Gson reads and writes under targetId
 * and targetType.
 */
package com.lorvodex.entities.share

import com.google.gson.annotations.SerializedName

data class ShareTarget(
    @SerializedName("targetId")
    var targetId : String = "",

    @SerializedName("targetType")
    var targetType : Int = 1
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareTarget) return false

        if (targetId != other.targetId) return false
        if (targetType != other.targetType) return false

        return true
    }

    /**
     * Combines both fields: id "a" (hash 97) with type 1 gives 31*97+1 = 3008. Changing either var
     * changes the hash.
     */
    override fun hashCode(): Int {
        var result = targetId.hashCode()
        result = 31 * result + targetType
        return result
    }
}
