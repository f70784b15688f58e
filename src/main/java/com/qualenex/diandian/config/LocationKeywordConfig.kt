/*
 * Holds a keyword list read from the JSON key keywords, falling back to the companion's default
 * list.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

data class LocationKeywordConfig(
    @SerializedName("keywords")
    val keywords: List<String> = defaultKeywords
) {
    companion object {
        /**
         * Chinese words and phrases about nearby places, location, routes, transport, food and
         * weather; every config built with the default shares this one list.
         */
        val defaultKeywords = listOf(
            "附近",
            "周边",
            "周围",
            "离我",
            "这儿",
            "本地",
            "距离",
            "我在哪",
            "我的位置",
            "当前位置",
            "我的坐标",
            "导航",
            "带我去",
            "怎么去",
            "路线",
            "规划路线",
            "共享单车",
            "打车",
            "叫车",
            "吃饭",
            "餐厅",
            "美食",
            "好吃的",
            "外卖",
            "天气",
            "下雨",
            "日出",
            "日落",
        )
    }
}
