package com.lorvodex.android.page.monitor

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * packageName : com.lorvodex.android.page.monitor
 */
@Keep
class WhiteNodeCheckConfig(
    @SerializedName("node_check_enable")
    val nodeCheckEnable:Boolean = false,

    @SerializedName("node_check_interval")
    val nodeCheckInterval:Int = 200,

    @SerializedName("node_check_minimum_occurs_limit")
    val nodeCheckMinimumOccursLimit:Int = 3,

    @SerializedName("node_check_minimum_node_limit")
    val nodeCheckMinimumNodeLimit:Int = 10,       // 如果页面节点少于该值则不参与白屏判定

)
