/*
 * Declares Gson-mapped classes for per-business share channel configuration. The server result
 * holds a list of configs, and each pairs a condition with a list of channel strings. A condition
 * carries exact business names, business name prefixes and an isDefault flag. UserShareAction
 * pairs a business name with the channel finally chosen.
 */
package com.lorvodex.entities.share

import com.google.gson.annotations.SerializedName

/**
 * 分享渠道配置相关数据
 */
class ShareChannelConfigData {

    /**
     * 请求类型，用于区分是app首屏调用 还是用户点击渠道时调用
     */
    enum class RequestType {
        /**
         * Only these two request kinds exist, so adding one forces every exhaustive when over this
         * enum to handle it.
         */
        APP_START, CHANNEL_CLICK
    }

    /**
     * 服务端返回值
     */
    class ShareChannelServerResultInfo(
        @SerializedName("shareChannelConfigList")
        val shareChannelConfigList: List<EachShareChannelConfig> = arrayListOf()
    )

    /**
     * 【接口】用户分享行为，由调用方提供，business_name标识从哪个业务做分享，如笔记分享、商品分享等，share_channel为最终分享选择的渠道
     */
    class UserShareAction(
        @SerializedName("businessName")
        val businessName: String,
        @SerializedName("shareChannel")
        val shareChannel: String
    )

    /**
     * 每一个渠道配置
     */
    class EachShareChannelConfig(
        @SerializedName("condition")
        val condition: EachShareChannelConfigCondition,
        @SerializedName("channelList")
        val channelList: List<EachShareChannelConfigChannelInfo> = arrayListOf()
    )

    /**
     * 每一个渠道的条件
     */
    class EachShareChannelConfigCondition(
        @SerializedName("businessNameSet")
        val businessNameSet: Set<String> = hashSetOf(),
        @SerializedName("businessNamePrefixSet")
        val businessNamePrefixSet: Set<String> = hashSetOf(),
        @SerializedName("isDefault")
        val isDefault: Boolean = false
    )

    /**
     * 每一个渠道的信息
     */
    class EachShareChannelConfigChannelInfo(
        @SerializedName("shareChannel")
        val shareChannel: String = ""
    )

}
