/*
 * Describes a photo album template entry as one immutable value that Moshi fills from JSON. Each
 * constructor parameter is bound to a snake_case JSON key by its @Json name, so the Kotlin
 * property names may change without affecting parsing as long as those names stay the same. Nested
 * objects and lists are decoded through the other Edith2Configlist model types, such as music
 * config, topics, bgm, fragments, texts and user info. Every property is nullable and defaults to
 * null, so a response may omit any key without failing. Numeric identifiers and flags use
 * BigDecimal rather than Int or Long.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * With generateAdapter = true, Moshi's code generator builds a dedicated adapter for this class at
 * compile time, and that adapter calls this constructor. A key that is absent from the JSON keeps
 * its default of null, while a key that is present with the value null also yields null. Because
 * several properties are arrays, the data class equals and hashCode compare them by reference, not
 * by content, so two instances parsed from identical JSON containing any non-null array are not
 * equal.
 */
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistPhotoAlbums(
    /** 模板id */
    @Json(name="id")
    val id: BigDecimal? = null,
    /** 模板名称 */
    @Json(name="cn_name")
    val cnName: String? = null,
    /** 模板的示例图 */
    @Json(name="example_url")
    val exampleUrl: String? = null,
    /** 模板的示例cover */
    @Json(name="example_cover")
    val exampleCover: String? = null,
    /** gif示例图 */
    @Json(name="gif_cover")
    val gifCover: String? = null,
    @Json(name="angle_type")
    val angleType: BigDecimal? = null,
    /** 相册模版描述 */
    @Json(name="description")
    val description: String? = null,
    @Json(name="source_url")
    val sourceUrl: String? = null,
    @Json(name="source_md5")
    val sourceMd5: String? = null,
    /** 音乐日记 */
    @Json(name="support_music_diary")
    val supportMusicDiary: BigDecimal? = null,
    /** 音乐日记配置 */
    @Json(name="music_config")
    val musicConfig: Edith2ConfiglistMusicConfig? = null,
    @Json(name="topic")
    val topic: Edith2ConfiglistTopic? = null,
    @Json(name="topics")
    val topics: Array<Edith2ConfiglistTopics>? = null,
    /** bgm示例 */
    @Json(name="bgm")
    val bgm: Edith2ConfiglistBgm? = null,
    @Json(name="duration_json")
    val durationJson: Array<Double>? = null,
    /** 模板总时长 */
    @Json(name="total_duration")
    val totalDuration: Double? = null,
    @Json(name="use_count_desc")
    val useCountDesc: String? = null,
    @Json(name="material_type")
    val materialType: String? = null,
    @Json(name="fragments")
    val fragments: Array<Edith2ConfiglistFragments>? = null,
    /** 封面秒数 */
    @Json(name="cover_second")
    val coverSecond: BigDecimal? = null,
    @Json(name="album_type")
    val albumType: String? = null,
    @Json(name="is_how_to_template")
    val isHowToTemplate: Boolean? = null,
    @Json(name="show_tab")
    val showTab: BigDecimal? = null,
    /** 文字排版 */
    @Json(name="texts")
    val texts: Array<Edith2ConfiglistTexts>? = null,
    @Json(name="producer")
    val producer: BigDecimal? = null,
    /** 用户信息 */
    @Json(name="user_info")
    val userInfo: Edith2ConfiglistUserInfo? = null,
    /** 相册模板额外信息 */
    @Json(name="template_extra_data")
    val templateExtraData: String? = null,
    @Json(name="video_height")
    val videoHeight: BigDecimal? = null,
    @Json(name="video_weight")
    val videoWeight: BigDecimal? = null,
    /** video 原图id */
    @Json(name="video_file_id")
    val videoFileId: String? = null,
    /** cover 原图id */
    @Json(name="cover_file_id")
    val coverFileId: String? = null,
    @Json(name="weight")
    val weight: BigDecimal? = null,
    /** 封面区域 */
    @Json(name="cover_area")
    val coverArea: Int? = null,
    @Json(name="home_page_description")
    val homePageDescription: String? = null,
    @Json(name="dynamic_cover")
    val dynamicCover: Boolean? = null,
    @Json(name="template_introduction")
    val templateIntroduction: String? = null,
    @Json(name="category_ids")
    val categoryIds: Array<Int>? = null,
    /** 模版属性列表 */
    @Json(name="property_type")
    val propertyType: Array<Int>? = null,
    /** 标签名称 */
    @Json(name="recommend_tag_name")
    val recommendTagName: String? = null,
    @Json(name="icon_url")
    val iconUrl: String? = null,
    /** 角标标题 */
    @Json(name="corner_text")
    val cornerText: String? = null,
    /** 角标背景图 */
    @Json(name="corner_image")
    val cornerImage: String? = null,
    /** 详情页简述 */
    @Json(name="detail_page_sub_title")
    val detailPageSubTitle: String? = null,
    @Json(name="default_note_title")
    val defaultNoteTitle: String? = null,
    @Json(name="tag_name")
    val tagName: String? = null
)
