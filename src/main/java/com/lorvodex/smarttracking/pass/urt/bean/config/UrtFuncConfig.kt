/*
 * Carries the enable switch and the queue and parameter length limits, read under snake_case JSON
 * keys. When a key is absent the constructor defaults apply: disabled, queue lengths of 5 each,
 * 640 for all params and 128 per param item.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * Urt功能配置
 * 功能描述: Urt开关及长度配置
 */
@Keep
@RedJsonType
class UrtFuncConfig(
        @SerializedName("urt_enable")
        var enabledUrt: Boolean = false,
        @SerializedName("urt_queue_farend_len")
        var urtQueueFarEndLen: Int = 5,
        @SerializedName("urt_queue_nearend_len")
        var urtQueueNearEndLen: Int = 5,
        @SerializedName("urt_params_all_len_limit")
        var urtParamsAllLenLimit: Int = 640,
        @SerializedName("urt_param_item_len_limit")
        var urtParamItemLenLimit: Int = 128
) {
    /**
     * Prints the Kotlin property names, not the JSON keys.
     */
    override fun toString(): String {
        return "UrtFuncConfig(enabledUrt=$enabledUrt, urtQueueFarEndLen=$urtQueueFarEndLen, urtQueueNearEndLen=$urtQueueNearEndLen, urtParamsAllLenLimit=$urtParamsAllLenLimit, urtParamItemLenLimit=$urtParamItemLenLimit)"
    }
}
