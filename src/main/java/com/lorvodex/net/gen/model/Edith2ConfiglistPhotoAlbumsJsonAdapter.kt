/*
 * Converts JSON objects to and from Edith2ConfiglistPhotoAlbums values with Moshi, mapping 45
 * snake_case JSON names to the model's properties. Reading matches each name against the options
 * table and decodes its value with one of the delegate adapters held as fields. It records in two
 * bit masks which properties appeared, then builds the object through a cached reflective
 * constructor that fills every missing property with its default. Writing emits every property in
 * the same order through the same delegates, and both directions first ask PatchProxy and return
 * its outcome when it reports support. The options order, the when indices, the mask bits and the
 * constructor arguments must all stay aligned.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * Each instance resolves its delegate adapters from the given Moshi once, in the constructor, and
 * reuses them for every call, so one adapter instance should be kept and reused rather than
 * created per call.
 */
public class Edith2ConfiglistPhotoAlbumsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistPhotoAlbums>() {
  /**
   * selectName returns a name's position in this list, 0 to 44, or -1 when the name is not listed;
   * the when branches in fromJson depend on these positions, so inserting a name in the middle
   * shifts every later index, mask bit and constructor slot.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cn_name", "example_url",
      "example_cover", "gif_cover", "angle_type", "description", "source_url", "source_md5",
      "support_music_diary", "music_config", "topic", "topics", "bgm", "duration_json",
      "total_duration", "use_count_desc", "material_type", "fragments", "cover_second", "album_type",
      "is_how_to_template", "show_tab", "texts", "producer", "user_info", "template_extra_data",
      "video_height", "video_weight", "video_file_id", "cover_file_id", "weight", "cover_area",
      "home_page_description", "dynamic_cover", "template_introduction", "category_ids",
      "property_type", "recommend_tag_name", "icon_url", "corner_text", "corner_image",
      "detail_page_sub_title", "default_note_title", "tag_name")

  /**
   * Shared by all nine BigDecimal properties (id, angle_type, support_music_diary, cover_second,
   * show_tab, producer, video_height, video_weight and weight), not only id; each single-type
   * delegate below is likewise reused wherever its type occurs.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "id")

  /**
   * Decodes and encodes all 22 String properties, from cn_name through tag_name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cnName")

  private val nullableEdith2ConfiglistMusicConfigAdapter:
      JsonAdapter<Edith2ConfiglistMusicConfig?> = moshi.adapter(Edith2ConfiglistMusicConfig::class.java,
      emptySet(), "musicConfig")

  private val nullableEdith2ConfiglistTopicAdapter: JsonAdapter<Edith2ConfiglistTopic?> =
      moshi.adapter(Edith2ConfiglistTopic::class.java, emptySet(), "topic")

  /**
   * Types.arrayOf builds a generic array type, so the delegate yields a typed Array, matching the
   * model's parameter type, rather than a List.
   */
  private val nullableArrayOfEdith2ConfiglistTopicsAdapter:
      JsonAdapter<Array<Edith2ConfiglistTopics>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistTopics::class.java),
      emptySet(), "topics")

  private val nullableEdith2ConfiglistBgmAdapter: JsonAdapter<Edith2ConfiglistBgm?> = moshi.adapter(Edith2ConfiglistBgm::class.java,
      emptySet(), "bgm")

  /**
   * The boxed Double class is used so elements can be null-capable objects inside Array<Double>;
   * the Double, Boolean and Int delegates below use boxed classes for the same reason.
   */
  private val nullableArrayOfDoubleAdapter: JsonAdapter<Array<Double>?> = moshi.adapter(Types.arrayOf(Double::class.javaObjectType),
      emptySet(), "durationJson")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalDuration")

  private val nullableArrayOfEdith2ConfiglistFragmentsAdapter:
      JsonAdapter<Array<Edith2ConfiglistFragments>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistFragments::class.java),
      emptySet(), "fragments")

  /**
   * Serves both is_how_to_template and dynamic_cover.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isHowToTemplate")

  private val nullableArrayOfEdith2ConfiglistTextsAdapter:
      JsonAdapter<Array<Edith2ConfiglistTexts>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistTexts::class.java),
      emptySet(), "texts")

  private val nullableEdith2ConfiglistUserInfoAdapter: JsonAdapter<Edith2ConfiglistUserInfo?> =
      moshi.adapter(Edith2ConfiglistUserInfo::class.java, emptySet(), "userInfo")

  /**
   * Used only for cover_area; the array delegate below serves both category_ids and property_type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "coverArea")

  private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int>?> = moshi.adapter(Types.arrayOf(Int::class.javaObjectType),
      emptySet(), "categoryIds")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistPhotoAlbums>? = null

  /**
   * Reads one JSON object into a new Edith2ConfiglistPhotoAlbums. Every property starts as null,
   * is overwritten when its name appears and has its mask bit cleared; after the object ends, the
   * constructor receives all 45 values plus the masks, and Kotlin's default-argument constructor
   * applies the declared default for every bit still set. An exception from the reader or a
   * delegate leaves the method before any object is built.
   */
  override fun fromJson(reader: JsonReader):  Edith2ConfiglistPhotoAlbums {
    // When the proxy reports the call as supported, its result is returned in place of all the
    // parsing below.
    val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistPhotoAlbumsJsonAdapter::class.java, 37224)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as  Edith2ConfiglistPhotoAlbums
    }
    // Bit masks of the properties read from JSON; unset bits select constructor defaults.
    var mask0 = -1
    // mask0 covers positions 0 to 31 and mask1 covers positions 32 to 44 as its bits 0 to 12; both
    // start at -1, all bits set, meaning nothing has been read yet. Example: an object holding
    // only cn_name and cover_area ends with mask0 = -1 and 0xfffffffd = -3, and mask1 = -1 and
    // 0xfffffffe = -2.
    var mask1 = -1
    // These locals are declared in constructor order; one whose name never appears stays null, but
    // the constructor ignores that null because its mask bit remains set.
    var id: BigDecimal? = null
    var cnName: String? = null
    var exampleUrl: String? = null
    var exampleCover: String? = null
    var gifCover: String? = null
    var angleType: BigDecimal? = null
    var description: String? = null
    var sourceUrl: String? = null
    var sourceMd5: String? = null
    var supportMusicDiary: BigDecimal? = null
    var musicConfig: Edith2ConfiglistMusicConfig? = null
    var topic: Edith2ConfiglistTopic? = null
    var topics: Array<Edith2ConfiglistTopics>? = null
    var bgm: Edith2ConfiglistBgm? = null
    var durationJson: Array<Double>? = null
    var totalDuration: Double? = null
    var useCountDesc: String? = null
    var materialType: String? = null
    var fragments: Array<Edith2ConfiglistFragments>? = null
    var coverSecond: BigDecimal? = null
    var albumType: String? = null
    var isHowToTemplate: Boolean? = null
    var showTab: BigDecimal? = null
    var texts: Array<Edith2ConfiglistTexts>? = null
    var producer: BigDecimal? = null
    var userInfo: Edith2ConfiglistUserInfo? = null
    var templateExtraData: String? = null
    var videoHeight: BigDecimal? = null
    var videoWeight: BigDecimal? = null
    var videoFileId: String? = null
    var coverFileId: String? = null
    var weight: BigDecimal? = null
    var coverArea: Int? = null
    var homePageDescription: String? = null
    var dynamicCover: Boolean? = null
    var templateIntroduction: String? = null
    var categoryIds: Array<Int>? = null
    var propertyType: Array<Int>? = null
    var recommendTagName: String? = null
    var iconUrl: String? = null
    var cornerText: String? = null
    var cornerImage: String? = null
    var detailPageSubTitle: String? = null
    var defaultNoteTitle: String? = null
    var tagName: String? = null

    // Requires the next token to start an object; a JSON null or array here makes the reader
    // throw.
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name runs its branch again: the later value overwrites the earlier one and the
      // bit, already cleared, stays cleared.
      when (reader.selectName(options)) {
        0 -> {
          // The bit is cleared even when the JSON value is null, so an explicit "id": null passes
          // null to the constructor instead of the default.
          id = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cnName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          exampleUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          exampleCover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gifCover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          angleType = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          sourceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sourceMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          supportMusicDiary = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          musicConfig = nullableEdith2ConfiglistMusicConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          topic = nullableEdith2ConfiglistTopicAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // Nested objects and arrays are decoded entirely by their delegates, which consume the
          // whole value before the loop reads the next name.
          topics = nullableArrayOfEdith2ConfiglistTopicsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          bgm = nullableEdith2ConfiglistBgmAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          durationJson = nullableArrayOfDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          totalDuration = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          useCountDesc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          materialType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          fragments = nullableArrayOfEdith2ConfiglistFragmentsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          coverSecond = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          albumType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          isHowToTemplate = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          showTab = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          texts = nullableArrayOfEdith2ConfiglistTextsAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          producer = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          userInfo = nullableEdith2ConfiglistUserInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          templateExtraData = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          videoHeight = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          videoWeight = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          videoFileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          coverFileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          weight = nullableBigDecimalAdapter.fromJson(reader)
          // Bit 31 is the sign bit; 0x7fffffff already fits in an Int, so unlike the other masks
          // it needs no toInt().
          mask0 = mask0 and 0x7fffffff
        }
        32 -> {
          // From position 32 on, bits go into mask1, counting again from bit 0.
          coverArea = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          homePageDescription = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        34 -> {
          dynamicCover = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        35 -> {
          templateIntroduction = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        36 -> {
          categoryIds = nullableArrayOfIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffef.toInt()
        }
        37 -> {
          // property_type is read as an integer array through the same delegate as category_ids.
          propertyType = nullableArrayOfIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffdf.toInt()
        }
        38 -> {
          recommendTagName = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffbf.toInt()
        }
        39 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffff7f.toInt()
        }
        40 -> {
          cornerText = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffeff.toInt()
        }
        41 -> {
          cornerImage = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffdff.toInt()
        }
        42 -> {
          detailPageSubTitle = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffbff.toInt()
        }
        43 -> {
          defaultNoteTitle = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffff7ff.toInt()
        }
        44 -> {
          tagName = nullableStringAdapter.fromJson(reader)
          // Position 44 is bit 12 of mask1; bits 13 to 31 are never cleared and stay set.
          mask1 = mask1 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returned -1 without consuming the name, so the name is skipped first and
          // then its value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader positioned after this object for the caller.
    reader.endObject()
    // The parameter list is the 45 property types in option order, then the two Int mask
    // parameters and the marker type taken by Kotlin's synthetic default-argument constructor; any
    // change to the model's constructor must be mirrored here, or getDeclaredConstructor throws
    // NoSuchMethodException.
    val localConstructor: Constructor<Edith2ConfiglistPhotoAlbums> = this.constructorRef ?:
        Edith2ConfiglistPhotoAlbums::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
        BigDecimal::class.java, Edith2ConfiglistMusicConfig::class.java,
        Edith2ConfiglistTopic::class.java, Array<Edith2ConfiglistTopics>::class.java,
        Edith2ConfiglistBgm::class.java, Array<Double>::class.java, Double::class.javaObjectType,
        String::class.java, String::class.java, Array<Edith2ConfiglistFragments>::class.java,
        BigDecimal::class.java, String::class.java, Boolean::class.javaObjectType,
        BigDecimal::class.java, Array<Edith2ConfiglistTexts>::class.java, BigDecimal::class.java,
        Edith2ConfiglistUserInfo::class.java, String::class.java, BigDecimal::class.java,
        BigDecimal::class.java, String::class.java, String::class.java, BigDecimal::class.java,
        Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
        String::class.java, Array<Int>::class.java, Array<Int>::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Storing the found constructor lets later calls skip the reflective lookup.
        this.constructorRef = it }
    // Arguments follow the same order as the parameter types above; mask0 and mask1 tell the
    // constructor which values to replace with defaults, and the final null fills the marker
    // parameter.
    return localConstructor.newInstance(
        id,
        cnName,
        exampleUrl,
        exampleCover,
        gifCover,
        angleType,
        description,
        sourceUrl,
        sourceMd5,
        supportMusicDiary,
        musicConfig,
        topic,
        topics,
        bgm,
        durationJson,
        totalDuration,
        useCountDesc,
        materialType,
        fragments,
        coverSecond,
        albumType,
        isHowToTemplate,
        showTab,
        texts,
        producer,
        userInfo,
        templateExtraData,
        videoHeight,
        videoWeight,
        videoFileId,
        coverFileId,
        weight,
        coverArea,
        homePageDescription,
        dynamicCover,
        templateIntroduction,
        categoryIds,
        propertyType,
        recommendTagName,
        iconUrl,
        cornerText,
        cornerImage,
        detailPageSubTitle,
        defaultNoteTitle,
        tagName,
        mask0,
        mask1,
        null
    )
  }

  /**
   * Writes value as one JSON object with all 45 names in option order, including properties that
   * are null; each null reaches the writer as a null value, which Moshi's default writer settings
   * drop together with its name unless serializeNulls is enabled.
   */
  override fun toJson(writer: JsonWriter,  value: Edith2ConfiglistPhotoAlbums?) {
    // When the proxy reports it handled the call, nothing is written here.
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2ConfiglistPhotoAlbumsJsonAdapter::class.java, 37243)) {
      return
    }
    // Null is rejected instead of being written as JSON null; wrapping this adapter with
    // nullSafe() handles null before this method is reached.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written as literals, so they must match the options table for a written object to
    // read back into the same properties.
    writer.name("id")
    // Each property goes through the same delegate that reads it in fromJson, so a value written
    // here is read back as the same Kotlin type.
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("cn_name")
    nullableStringAdapter.toJson(writer, value.cnName)
    writer.name("example_url")
    nullableStringAdapter.toJson(writer, value.exampleUrl)
    writer.name("example_cover")
    nullableStringAdapter.toJson(writer, value.exampleCover)
    writer.name("gif_cover")
    nullableStringAdapter.toJson(writer, value.gifCover)
    writer.name("angle_type")
    nullableBigDecimalAdapter.toJson(writer, value.angleType)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("source_url")
    nullableStringAdapter.toJson(writer, value.sourceUrl)
    writer.name("source_md5")
    nullableStringAdapter.toJson(writer, value.sourceMd5)
    writer.name("support_music_diary")
    nullableBigDecimalAdapter.toJson(writer, value.supportMusicDiary)
    writer.name("music_config")
    nullableEdith2ConfiglistMusicConfigAdapter.toJson(writer, value.musicConfig)
    writer.name("topic")
    nullableEdith2ConfiglistTopicAdapter.toJson(writer, value.topic)
    writer.name("topics")
    nullableArrayOfEdith2ConfiglistTopicsAdapter.toJson(writer, value.topics)
    writer.name("bgm")
    nullableEdith2ConfiglistBgmAdapter.toJson(writer, value.bgm)
    writer.name("duration_json")
    nullableArrayOfDoubleAdapter.toJson(writer, value.durationJson)
    writer.name("total_duration")
    nullableDoubleAdapter.toJson(writer, value.totalDuration)
    writer.name("use_count_desc")
    nullableStringAdapter.toJson(writer, value.useCountDesc)
    writer.name("material_type")
    nullableStringAdapter.toJson(writer, value.materialType)
    writer.name("fragments")
    nullableArrayOfEdith2ConfiglistFragmentsAdapter.toJson(writer, value.fragments)
    writer.name("cover_second")
    nullableBigDecimalAdapter.toJson(writer, value.coverSecond)
    writer.name("album_type")
    nullableStringAdapter.toJson(writer, value.albumType)
    writer.name("is_how_to_template")
    nullableBooleanAdapter.toJson(writer, value.isHowToTemplate)
    writer.name("show_tab")
    nullableBigDecimalAdapter.toJson(writer, value.showTab)
    writer.name("texts")
    nullableArrayOfEdith2ConfiglistTextsAdapter.toJson(writer, value.texts)
    writer.name("producer")
    nullableBigDecimalAdapter.toJson(writer, value.producer)
    writer.name("user_info")
    nullableEdith2ConfiglistUserInfoAdapter.toJson(writer, value.userInfo)
    writer.name("template_extra_data")
    nullableStringAdapter.toJson(writer, value.templateExtraData)
    writer.name("video_height")
    nullableBigDecimalAdapter.toJson(writer, value.videoHeight)
    writer.name("video_weight")
    nullableBigDecimalAdapter.toJson(writer, value.videoWeight)
    writer.name("video_file_id")
    nullableStringAdapter.toJson(writer, value.videoFileId)
    writer.name("cover_file_id")
    nullableStringAdapter.toJson(writer, value.coverFileId)
    writer.name("weight")
    nullableBigDecimalAdapter.toJson(writer, value.weight)
    writer.name("cover_area")
    nullableIntAdapter.toJson(writer, value.coverArea)
    writer.name("home_page_description")
    nullableStringAdapter.toJson(writer, value.homePageDescription)
    writer.name("dynamic_cover")
    nullableBooleanAdapter.toJson(writer, value.dynamicCover)
    writer.name("template_introduction")
    nullableStringAdapter.toJson(writer, value.templateIntroduction)
    writer.name("category_ids")
    nullableArrayOfIntAdapter.toJson(writer, value.categoryIds)
    writer.name("property_type")
    nullableArrayOfIntAdapter.toJson(writer, value.propertyType)
    writer.name("recommend_tag_name")
    nullableStringAdapter.toJson(writer, value.recommendTagName)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("corner_text")
    nullableStringAdapter.toJson(writer, value.cornerText)
    writer.name("corner_image")
    nullableStringAdapter.toJson(writer, value.cornerImage)
    writer.name("detail_page_sub_title")
    nullableStringAdapter.toJson(writer, value.detailPageSubTitle)
    writer.name("default_note_title")
    nullableStringAdapter.toJson(writer, value.defaultNoteTitle)
    writer.name("tag_name")
    nullableStringAdapter.toJson(writer, value.tagName)
    // Closes the object opened by beginObject, so the writer returns to the nesting depth the
    // caller left it at.
    writer.endObject()
  }

  /**
   * The capacity 49 is the exact length of the result: 21 characters for the prefix with its
   * opening parenthesis, 27 for the model name and 1 for the closing parenthesis.
   */
  public override fun toString(): String {
    return buildString(49) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistPhotoAlbums").append(')')
    }
  }
}
