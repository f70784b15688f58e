/*
 * Holds one rich-text tag: its id, display name, raw server type, cached Chinese type label and
 * deep link, exposed to the rich-text layer through IRichTagData. Two lookup tables link the raw
 * type and the label. toChineseType maps server values, including variants, to a label.
 * getTypeFromChineseType maps a label back to one canonical type. Reading chineseType fills cType
 * lazily, and that label, not the raw type, drives equality, hashing, richStr and formate.
 */
package com.qualenex.diandian.bluelink.richtext.entity

import android.os.Parcelable
import androidx.annotation.Keep
import com.qualenex.diandian.bean.richtag.IRichTagData
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class HashTag(
    var id: String = "",
    var name: String = "",
    /** 原始枚举值，如 "movie_page"、"poi_v2" */
    var type: String = "",
    /** 中文类型，为空时从 type 推导 */
    var cType: String = "",
    /** 跳转的深度链接 */
    var link: String = "",
    private var _nameTrans: String? = null
) : Parcelable, IRichTagData {

    /**
     * Tags match when their Chinese labels agree and the names match, either directly or through
     * either side's non-empty translation. For example, name "Paris" with nameTrans "巴黎" equals a
     * tag named "巴黎" with the same label. Calling this may fill cType on both objects.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HashTag) {
            return false
        }

        val isContentEquals = this.name == other.name
                || ((other.nameTrans?.isNotEmpty() == true && this.name == other.nameTrans)
                || (nameTrans?.isNotEmpty() == true && nameTrans == other.name))

        return isContentEquals && chineseType == other.chineseType
    }

    /**
     * 名称的翻译
     */
    override val nameTrans: String?
        get() = _nameTrans

    /**
     * 设置名称的翻译
     */
    override fun setNameTrans(commentNameTrans: String) {
        _nameTrans = commentNameTrans
    }


    override val richType: String?
        get() = type

    override val richContent: String?
        get() = name

    override val richId: String
        get() = id

    /**
     * 获取标签的中文类型，如 "地点"、"话题"、"用户"。
     * 优先读缓存 cType；若为空则从 type 映射（兜底）。
     */
    val chineseType: String
        get() {
            // A non-empty cType wins even after type is reassigned directly, since assigning type
            // does not clear it; only setHashTagInfo sets both together.
            if (cType.isNotEmpty()) return cType
            // An unknown type such as "foo" caches "foo" itself. An empty type yields "", which is
            // never cached and is recomputed on each read.
            cType = toChineseType(type)
            return cType
        }

    /**
     * 设置 name / cType，自动从 cType 反推 type
     */
    fun setHashTagInfo(name: String, chineseType: String) {
        this.name = name
        this.cType = chineseType
        // The reverse map keeps only one type per label: a tag with type "poi_v2" shows "地点", and
        // setting that label back gives type "location". Labels not in the table give an empty
        // type.
        this.type = getTypeFromChineseType(chineseType)
    }

    private fun getTypeFromChineseType(cType: String): String {
        return when (cType) {
            "书籍" -> TYPE_BOOK
            "品牌" -> TYPE_BRAND
            "商品" -> "look"
            "地点" -> TYPE_LOCATION
            "地区" -> "area"
            "店铺" -> TYPE_VENDOR
            "影视" -> TYPE_MOVIE
            "用户" -> TYPE_USER
            "笔记" -> TYPE_NOTE
            "话题" -> TYPE_TOPIC
            "自定义" -> TYPE_CUSTOM
            "at" -> TYPE_AT
            else -> ""
        }
    }

    /**
     * For example, name "Paris" with type "location" renders as "#Paris[地点]#".
     */
    val richStr: String
        get() = "#$name[$chineseType]#"

    fun isEmpty(): Boolean {
        return name.isEmpty()
    }

    /**
     * Joins name and label with the fixed DIVER separator; the label is resolved first, so this
     * call may fill cType.
     */
    fun formate(): String {
        return name + DIVER + chineseType
    }


    override val deepLink: String?
        get() = link

    override val indicatorData: String?
        get() = null


    /**
     * Prefixes the raw type, for example "note_only_topic" for a topic tag.
     */
    override val richConfigTypeFix: String?
        get() = "note_only_$type"


    /**
     * Hashes only the label because tags that are equal through a translation can have different
     * names.
     */
    override fun hashCode(): Int {
        return chineseType.hashCode()
    }


    override fun log(): String {
        return "HashTag(type:$type, content:$name, deepLink:$link)"
    }


    companion object {
        /**
         * 笔记类型
         */
        const val TYPE_NOTE = "note"

        /**
         * 用户类型
         */
        const val TYPE_USER = "user"

        /**
         * 品牌类型
         */
        const val TYPE_BRAND = "brand"

        /**
         * 地点类型
         */
        const val TYPE_LOCATION = "location"

        /**
         * 店铺类型
         */
        const val TYPE_VENDOR = "vendor"

        /**
         * 电影类型
         */
        const val TYPE_MOVIE = "movie_page"

        /**
         * 书籍类型
         */
        const val TYPE_BOOK = "book_page"

        /**
         * 话题类型
         */
        const val TYPE_TOPIC = "topic"

        /**
         * @ + 用户
         */
        const val TYPE_AT = "at"

        /**
         * 地点
         */
        const val TYPE_POI = "poi"

        /**
         * 地点v2
         */
        const val TYPE_POI_V2 = "poi_v2"

        /**
         * 自定义
         */
        const val TYPE_CUSTOM = "custom"

        private const val DIVER = "--1j5f2a7d--"

        /**
         * 服务端 type（英文枚举）→ 中文展示
         */
        fun toChineseType(raw: String?): String {
            // A null raw type gives "", and any unlisted value passes through unchanged, so
            // chineseType may hold a raw server value. Several types share one label: "location",
            // "poi", "poi_v2" and "location_page" all give "地点".
            return when (raw) {
                TYPE_NOTE -> "笔记"
                TYPE_USER -> "用户"
                TYPE_BRAND -> "品牌"
                TYPE_LOCATION -> "地点"
                "area" -> "地区"
                TYPE_VENDOR -> "店铺"
                TYPE_MOVIE -> "影视"
                TYPE_BOOK -> "书籍"
                TYPE_TOPIC -> "话题"
                TYPE_AT -> "at"
                TYPE_POI -> "地点"
                TYPE_POI_V2 -> "地点"
                TYPE_CUSTOM -> "自定义"
                // 兼容更多服务端变体
                "topic_page" -> "话题"
                "location_page" -> "地点"
                "brand_page" -> "品牌"
                "goods" -> "商品"
                "look" -> "商品"
                "country" -> "地区"
                else -> raw ?: ""
            }
        }
    }
}
