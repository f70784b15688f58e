/*
 * Holds one record read from JSON, with each property bound to the snake_case key in its @Json
 * annotation. Moshi builds the adapter for the class, so decoding fills the constructor. equals
 * first asks PatchProxy whether it supplies a result and returns that if so; otherwise it compares
 * every property, with arrays compared by content. hashCode folds the same properties in the same
 * order without consulting PatchProxy, and hashes arrays by content so that records equal by
 * content hash alike.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * With generateAdapter = true, Moshi's code generation produces the adapter. supportMusicDiary,
 * producer and weight have no defaults and are non-null, so JSON that omits them or sets them to
 * null fails to decode, while any other key may be missing and falls back to null.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaPhotoAlbums(
    @Json(name="support_music_diary")
    var supportMusicDiary: java.math.BigDecimal,
    @Json(name="producer")
    var producer: java.math.BigDecimal,
    @Json(name="weight")
    var weight: java.math.BigDecimal,
    @Json(name="id")
    var id: java.math.BigDecimal? = null,
    @Json(name="cn_name")
    var cnName: String? = null,
    @Json(name="example_url")
    var exampleUrl: String? = null,
    @Json(name="example_cover")
    var exampleCover: String? = null,
    @Json(name="gif_cover")
    var gifCover: String? = null,
    @Json(name="angle_type")
    var angleType: java.math.BigDecimal? = null,
    @Json(name="description")
    var description: String? = null,
    @Json(name="source_url")
    var sourceUrl: String? = null,
    @Json(name="source_md5")
    var sourceMd5: String? = null,
    @Json(name="music_config")
    var musicConfig: JarvisCapaMusicConfig? = null,
    @Json(name="topic")
    var topic: JarvisCapaPhotoAlbumTopic? = null,
    @Json(name="topics")
    var topics: Array<JarvisCapaPhotoAlbumTopic?>? = null,
    @Json(name="bgm")
    var bgm: JarvisCapaBgm? = null,
    @Json(name="duration_json")
    var durationJson: Array<kotlin.Double?>? = null,
    @Json(name="total_duration")
    var totalDuration: Double? = null,
    @Json(name="use_count_desc")
    var useCountDesc: String? = null,
    @Json(name="material_type")
    var materialType: String? = null,
    @Json(name="fragments")
    var fragments: Array<JarvisCapaFragments?>? = null,
    @Json(name="cover_second")
    var coverSecond: Double? = null,
    @Json(name="album_type")
    var albumType: String? = null,
    @Json(name="is_how_to_template")
    var isHowToTemplate: Boolean? = null,
    @Json(name="show_tab")
    var showTab: java.math.BigDecimal? = null,
    @Json(name="texts")
    var texts: Array<JarvisCapaTexts?>? = null,
    @Json(name="user_info")
    var userInfo: JarvisCapaPhotoAlbumUserInfo? = null,
    @Json(name="template_extra_data")
    var templateExtraData: String? = null,
    @Json(name="video_height")
    var videoHeight: java.math.BigDecimal? = null,
    @Json(name="video_weight")
    var videoWeight: java.math.BigDecimal? = null,
    @Json(name="video_file_id")
    var videoFileId: String? = null,
    @Json(name="cover_file_id")
    var coverFileId: String? = null,
    @Json(name="icon_url")
    var iconUrl: String? = null,
    @Json(name="cover_area")
    var coverArea: Int? = null,
    @Json(name="home_page_description")
    var homePageDescription: String? = null,
    @Json(name="dynamic_cover")
    var dynamicCover: Boolean? = null,
    @Json(name="template_introduction")
    var templateIntroduction: String? = null,
    @Json(name="default_note_title")
    var defaultNoteTitle: String? = null
){
    // Overridden because the generated data class equality would compare the four array properties
    // by reference, whereas here two records built from the same JSON match. BigDecimal equality
    // includes scale, so a weight of 1.0 and one of 1.00 make two records unequal.
    override fun equals(other: Any?): Boolean {
		// Passes the argument, the receiver, the class and a fixed numeric key to the proxy, which
		// decides whether to supply the answer.
		val patchProxyResult = PatchProxy.proxy1Para(other,this, JarvisCapaPhotoAlbums::class.java, 47712)
		// When the proxy does not supply the answer, control falls through to the local
		// comparison.
		if (patchProxyResult.isSupported){
			// The supplied result must be a non-null Boolean for this cast to succeed.
			return patchProxyResult.result as Boolean
		}
        // The same instance is equal without visiting any property.
        if (this === other) return true
        // A data class is final, so passing this check means other has exactly this type, and the
        // smart cast gives access to its properties below.
        if (other !is JarvisCapaPhotoAlbums) return false
		// array properties are compared by content
		return supportMusicDiary == other.supportMusicDiary
				&& producer == other.producer
				&& weight == other.weight
				&& id == other.id
				&& cnName == other.cnName
				&& exampleUrl == other.exampleUrl
				&& exampleCover == other.exampleCover
				&& gifCover == other.gifCover
				&& angleType == other.angleType
				&& description == other.description
				&& sourceUrl == other.sourceUrl
				&& sourceMd5 == other.sourceMd5
				&& musicConfig == other.musicConfig
				&& topic == other.topic
				&& java.util.Arrays.equals(topics, other.topics)
				&& bgm == other.bgm
				&& java.util.Arrays.equals(durationJson, other.durationJson)
				&& totalDuration == other.totalDuration
				&& useCountDesc == other.useCountDesc
				&& materialType == other.materialType
				&& java.util.Arrays.equals(fragments, other.fragments)
				&& coverSecond == other.coverSecond
				&& albumType == other.albumType
				&& isHowToTemplate == other.isHowToTemplate
				&& showTab == other.showTab
				&& java.util.Arrays.equals(texts, other.texts)
				&& userInfo == other.userInfo
				&& templateExtraData == other.templateExtraData
				&& videoHeight == other.videoHeight
				&& videoWeight == other.videoWeight
				&& videoFileId == other.videoFileId
				&& coverFileId == other.coverFileId
				&& iconUrl == other.iconUrl
				&& coverArea == other.coverArea
				&& homePageDescription == other.homePageDescription
				&& dynamicCover == other.dynamicCover
				&& templateIntroduction == other.templateIntroduction
				&& defaultNoteTitle == other.defaultNoteTitle
    }

    // Mixes the properties with a multiply-by-31 fold, in the same order that equals compares
    // them, so equal records give equal hashes. For example, if supportMusicDiary hashes to 2 and
    // producer to 3, result is 31 * 2 + 3 = 65 after the second step.
    override fun hashCode(): Int {
        // The three required properties are non-null, so they are hashed without a null fallback.
        var result = supportMusicDiary.hashCode()
		result = 31 * result + producer.hashCode()
		result = 31 * result + weight.hashCode()
        // A null optional property contributes 0 to the fold.
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (cnName?.hashCode() ?: 0)
        result = 31 * result + (exampleUrl?.hashCode() ?: 0)
        result = 31 * result + (exampleCover?.hashCode() ?: 0)
        result = 31 * result + (gifCover?.hashCode() ?: 0)
        result = 31 * result + (angleType?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (sourceUrl?.hashCode() ?: 0)
        result = 31 * result + (sourceMd5?.hashCode() ?: 0)
        result = 31 * result + (musicConfig?.hashCode() ?: 0)
        result = 31 * result + (topic?.hashCode() ?: 0)
        // Arrays.hashCode hashes the elements, which matches Arrays.equals in equals. A null array
        // adds 0 while an empty one adds 1, just as equals treats a null array and an empty one as
        // different.
        result = 31 * result + (topics?.let { java.util.Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (bgm?.hashCode() ?: 0)
        result = 31 * result + (durationJson?.let { java.util.Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (totalDuration?.hashCode() ?: 0)
        result = 31 * result + (useCountDesc?.hashCode() ?: 0)
        result = 31 * result + (materialType?.hashCode() ?: 0)
        result = 31 * result + (fragments?.let { java.util.Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (coverSecond?.hashCode() ?: 0)
        result = 31 * result + (albumType?.hashCode() ?: 0)
        result = 31 * result + (isHowToTemplate?.hashCode() ?: 0)
        result = 31 * result + (showTab?.hashCode() ?: 0)
        // texts is the last array property and follows the same content-hash rule.
        result = 31 * result + (texts?.let { java.util.Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (userInfo?.hashCode() ?: 0)
        result = 31 * result + (templateExtraData?.hashCode() ?: 0)
        result = 31 * result + (videoHeight?.hashCode() ?: 0)
        result = 31 * result + (videoWeight?.hashCode() ?: 0)
        result = 31 * result + (videoFileId?.hashCode() ?: 0)
        result = 31 * result + (coverFileId?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (coverArea?.hashCode() ?: 0)
        result = 31 * result + (homePageDescription?.hashCode() ?: 0)
        result = 31 * result + (dynamicCover?.hashCode() ?: 0)
        result = 31 * result + (templateIntroduction?.hashCode() ?: 0)
        result = 31 * result + (defaultNoteTitle?.hashCode() ?: 0)
        // The fold wraps on Int overflow, which is harmless for a hash, so the returned value can
        // be negative.
        return result
    }
}
