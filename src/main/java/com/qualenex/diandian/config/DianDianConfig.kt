/*
 * Holds welcome texts, suggested queries and a version key read from JSON, with Chinese defaults
 * for each.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps the
 * default for any key missing from the JSON.
 */
data class DianDianConfig(
    @SerializedName("welcome_messages")
    val welcomeText: List<String> = listOf(
        "Hi，我是点点，你的ai生活助手。",
        "现在不仅可以随时向我提问，也可以分享感兴趣的小红书内容给我，帮你总结、推荐、做规划。"
    ),
    @SerializedName("welcome_queries")
    val welcomeQueries: List<String> = listOf(
        "附近有什么好吃的",
        "想培养合适夏天的爱好",
        "周末有什么展览"
    ),
    @SerializedName("welcome_new_user_messages")
    val newWelcomeText: List<String> = listOf(
        "Hi，我是点点，你的ai生活助手。",
        "感兴趣的内容，随时问点点，帮你总结、推荐、做规划。"
    ),
    @SerializedName("welcome_xhs_user_messages")
    val xhsWelcomeText: List<String> = listOf(
        "Hi，我是点点，你的ai生活助手。",
        "在这里，你可以享受更自由的对话空间，也可以继续分享感兴趣的小红书内容给我，帮你总结、推荐、做规划。"
    ),
    @SerializedName("version_key")
    val versionKey: String = "ax_show_welcome_guide_flag_3.3.0", //欢迎贴版本号
)
