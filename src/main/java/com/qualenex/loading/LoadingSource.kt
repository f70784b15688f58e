package com.qualenex.loading

import androidx.annotation.Keep

/**
 * Only coverInfo and likes have defaults; every other field must be passed, even as null. Keep
 * stops shrinking from renaming them.
 */
@Keep
data class LoadingSource(
    val from: String?,           // 来源平台
    val type: String?,           // 内容类型
    val title: String?,           // 标题
    val content: String?,        // 完整内容
    val url: String?,           // 链接
    val deeplink: String?,      // deeplink 链接
    val icon: String?,           // 图标
    val cover: String?,         // 封面
    val coverInfo: LoadingSourceCoverInfo? = null,
    val likes: Int = 0,         // 点赞数
    val publishTimestamp: String?, // 发布时间
    val authorNickname: String?,  // 作者昵称
    val authorAvatar: String?,   // 作者头像
)
