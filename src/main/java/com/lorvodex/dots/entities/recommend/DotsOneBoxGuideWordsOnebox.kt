package com.lorvodex.dots.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * 引导词 onebox 信息
 */
data class DotsOneBoxGuideWordsOnebox(

    @SerializedName("business_type")
    val businessType: String = "stream",

    // 搜索关键词
    @SerializedName("query")
    val query: String? = null,

    @SerializedName("id")
    val id: String? = null,

    // 结果版本
    @SerializedName("result_version")
    val resultVersion: Int? = null,

    @SerializedName("complex_srp_cache_key")
    val complexSrpCacheKey: String? = null,

    //实体
    @SerializedName("entity")
    val entity: String? = null,

    //分享id
    @SerializedName("share_id")
    val shareId: String? = null,

    //文件id
    @SerializedName("file_id")
    val fileId: String? = null,

    //图片搜索来源
    @SerializedName("image_search_source")
    val imageSearchSource: String? = null,

    //锚点框
    @SerializedName("anchor_box")
    val anchorBox: DotsGuideWordsAnchorBox? = null,

    //场景
    @SerializedName("scene")
    val scene: String? = null,
)
