/*
 * Pairs original and changed share info with a flag telling whether the change applies; Gson maps
 * field names.
 */
package com.lorvodex.entities.share

import com.google.gson.annotations.SerializedName

data class EachResultShareInfo(
    @SerializedName("originShareInfo")val originShareInfo:ShareDownGradeInfoObj,
    @SerializedName("isNeedChange")val isNeedChange:Boolean,
    @SerializedName("changedShareInfo")val changedShareInfo: ShareDownGradeInfoObj
)
