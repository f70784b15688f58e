/*
 * Converts JarvisCapaPhotoAlbums objects to and from JSON objects with snake_case keys, handing
 * each property value to a Moshi adapter that the constructor looks up once and every call reuses.
 * Reading matches each name against a fixed option table, keeps each value in a local and records
 * which optional keys appeared in two int bit masks. It then builds the object through a
 * constructor found by reflection and cached in a volatile field. Three numeric keys are required
 * and fail parsing when absent or null, while the other thirty-five fall back to their declared
 * defaults when absent. Writing emits a name for all thirty-eight properties in table order, and
 * both directions first consult PatchProxy and return early when it reports the call as handled.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaPhotoAlbumsJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisCapaPhotoAlbums>() {
  /**
   * The position of each name is the index selectName returns and the branch number in fromJson.
   * For optional properties it is also the mask bit: positions 0–31 use the first mask, and 32–37
   * use bit position minus 32 in the second. Inserting or reordering a name therefore means
   * renumbering the when branches, the mask constants and the constructor argument order together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("support_music_diary", "producer",
      "weight", "id", "cn_name", "example_url", "example_cover", "gif_cover", "angle_type",
      "description", "source_url", "source_md5", "music_config", "topic", "topics", "bgm",
      "duration_json", "total_duration", "use_count_desc", "material_type", "fragments",
      "cover_second", "album_type", "is_how_to_template", "show_tab", "texts", "user_info",
      "template_extra_data", "video_height", "video_weight", "video_file_id", "cover_file_id",
      "icon_url", "cover_area", "home_page_description", "dynamic_cover", "template_introduction",
      "default_note_title")

  /**
   * Only the three required properties use it, and fromJson still checks each result with an
   * elvis, raising Util.unexpectedNull when the JSON value is a literal null.
   */
  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "supportMusicDiary")

  /**
   * This is the same BigDecimal lookup, typed nullable. It serves id, angle_type, show_tab,
   * video_height and video_weight, where a JSON null is stored as null.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "id")

  /**
   * All seventeen String properties share this adapter in both directions; the third argument only
   * names the first of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cnName")

  private val nullableJarvisCapaMusicConfigAdapter: JsonAdapter<JarvisCapaMusicConfig?> =
      moshi.adapter(JarvisCapaMusicConfig::class.java, emptySet(), "musicConfig")

  private val nullableJarvisCapaPhotoAlbumTopicAdapter: JsonAdapter<JarvisCapaPhotoAlbumTopic?> =
      moshi.adapter(JarvisCapaPhotoAlbumTopic::class.java, emptySet(), "topic")

  /**
   * Types.arrayOf builds an array type, so Moshi supplies an adapter that reads a JSON array
   * element by element through the topic adapter. The constructor lookup below uses the matching
   * Array<JarvisCapaPhotoAlbumTopic> class.
   */
  private val nullableArrayOfJarvisCapaPhotoAlbumTopicAdapter:
      JsonAdapter<Array<JarvisCapaPhotoAlbumTopic?>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaPhotoAlbumTopic::class.java), emptySet(), "topics")

  private val nullableJarvisCapaBgmAdapter: JsonAdapter<JarvisCapaBgm?> =
      moshi.adapter(JarvisCapaBgm::class.java, emptySet(), "bgm")

  /**
   * javaObjectType asks for boxed java.lang.Double elements, matching the Array<Double?> type of
   * the local and the Array<Double> class in the constructor lookup.
   */
  private val nullableArrayOfDoubleAdapter: JsonAdapter<Array<Double?>?> =
      moshi.adapter(Types.arrayOf(Double::class.javaObjectType), emptySet(), "durationJson")

  /**
   * total_duration and cover_second share this adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "totalDuration")

  private val nullableArrayOfJarvisCapaFragmentsAdapter:
      JsonAdapter<Array<JarvisCapaFragments?>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaFragments::class.java), emptySet(), "fragments")

  /**
   * is_how_to_template and dynamic_cover share this adapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHowToTemplate")

  private val nullableArrayOfJarvisCapaTextsAdapter: JsonAdapter<Array<JarvisCapaTexts?>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaTexts::class.java), emptySet(), "texts")

  private val nullableJarvisCapaPhotoAlbumUserInfoAdapter:
      JsonAdapter<JarvisCapaPhotoAlbumUserInfo?> =
      moshi.adapter(JarvisCapaPhotoAlbumUserInfo::class.java, emptySet(), "userInfo")

  /**
   * Only cover_area uses this boxed Integer adapter. The two primitive int entries in the
   * constructor signature are the masks, not properties.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "coverArea")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaPhotoAlbums>? = null

  /**
   * The capacity of 43 is the exact length of the result: 21 + 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("JarvisCapaPhotoAlbums").append(')') }

  /**
   * Reads one JSON object, and the reader must be positioned at its start. When a key repeats, the
   * last value wins, and its mask bit stays cleared.
   */
  override fun fromJson(reader: JsonReader): JarvisCapaPhotoAlbums {
    // When the proxy result reports isSupported, its result is cast and returned before the reader
    // is touched, so none of the parsing below runs.
    val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaPhotoAlbumsJsonAdapter::class.java, 47880)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as JarvisCapaPhotoAlbums
    }
    reader.beginObject()
    // A cleared bit marks an optional property that was present in the JSON.
    var _mask0 = -1
    var _mask1 = -1
    // Every local starts as null so a missing required key can be detected after the loop. For
    // optional properties, a null left here together with a still-set mask bit lets the
    // constructor apply the default.
    var supportMusicDiary: BigDecimal? = null
    var producer: BigDecimal? = null
    var weight: BigDecimal? = null
    var id: BigDecimal? = null
    var cnName: String? = null
    var exampleUrl: String? = null
    var exampleCover: String? = null
    var gifCover: String? = null
    var angleType: BigDecimal? = null
    var description: String? = null
    var sourceUrl: String? = null
    var sourceMd5: String? = null
    var musicConfig: JarvisCapaMusicConfig? = null
    var topic: JarvisCapaPhotoAlbumTopic? = null
    var topics: Array<JarvisCapaPhotoAlbumTopic?>? = null
    var bgm: JarvisCapaBgm? = null
    var durationJson: Array<Double?>? = null
    var totalDuration: Double? = null
    var useCountDesc: String? = null
    var materialType: String? = null
    var fragments: Array<JarvisCapaFragments?>? = null
    var coverSecond: Double? = null
    var albumType: String? = null
    var isHowToTemplate: Boolean? = null
    var showTab: BigDecimal? = null
    var texts: Array<JarvisCapaTexts?>? = null
    var userInfo: JarvisCapaPhotoAlbumUserInfo? = null
    var templateExtraData: String? = null
    var videoHeight: BigDecimal? = null
    var videoWeight: BigDecimal? = null
    var videoFileId: String? = null
    var coverFileId: String? = null
    var iconUrl: String? = null
    var coverArea: Int? = null
    var homePageDescription: String? = null
    var dynamicCover: Boolean? = null
    var templateIntroduction: String? = null
    var defaultNoteTitle: String? = null
    // The loop runs until the object's closing brace. selectName returns the option index, or -1
    // without consuming the name, which is why the -1 branch must skip both the name and the
    // value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested arrays or objects, so unknown
          // keys never disturb the reader's position.
          reader.skipValue()
        }
        0 -> {
          // This is a required property. A literal JSON null fails here with both the Kotlin and
          // JSON names, while a missing key is caught only when the constructor arguments are
          // built.
          supportMusicDiary = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "supportMusicDiary", "support_music_diary", reader)
        }
        1 -> {
          producer = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("producer",
              "producer", reader)
        }
        2 -> {
          weight = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight",
              "weight", reader)
        }
        3 -> {
          id = nullableBigDecimalAdapter.fromJson(reader)
          // Clears bit 3, since 0xfffffff7 is all ones except 1 shl 3, matching id's fourth
          // constructor position. A JSON null still clears the bit, so an explicit null is passed
          // through instead of the default.
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          cnName = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffffef.toInt()
        }
        5 -> {
          exampleUrl = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          exampleCover = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          gifCover = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          angleType = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          description = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          sourceUrl = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          sourceMd5 = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          musicConfig = nullableJarvisCapaMusicConfigAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffefff.toInt()
        }
        13 -> {
          topic = nullableJarvisCapaPhotoAlbumTopicAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          topics = nullableArrayOfJarvisCapaPhotoAlbumTopicAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          bgm = nullableJarvisCapaBgmAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          durationJson = nullableArrayOfDoubleAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          totalDuration = nullableDoubleAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          useCountDesc = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          materialType = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          fragments = nullableArrayOfJarvisCapaFragmentsAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffefffff.toInt()
        }
        21 -> {
          coverSecond = nullableDoubleAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          albumType = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          isHowToTemplate = nullableBooleanAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          showTab = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          texts = nullableArrayOfJarvisCapaTextsAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          userInfo = nullableJarvisCapaPhotoAlbumUserInfoAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          templateExtraData = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          videoHeight = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xefffffff.toInt()
        }
        29 -> {
          videoWeight = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          videoFileId = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          coverFileId = nullableStringAdapter.fromJson(reader)
          // Clearing bit 31 turns _mask0 from negative to positive once cover_file_id is seen; the
          // sign has no other meaning here.
          _mask0 = _mask0 and 0x7fffffff.toInt()
        }
        32 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          // From index 32 on, bits continue in _mask1 at the index minus 32, so icon_url clears
          // bit 0 of the second mask.
          _mask1 = _mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          coverArea = nullableIntAdapter.fromJson(reader)
          _mask1 = _mask1 and 0xfffffffd.toInt()
        }
        34 -> {
          homePageDescription = nullableStringAdapter.fromJson(reader)
          _mask1 = _mask1 and 0xfffffffb.toInt()
        }
        35 -> {
          dynamicCover = nullableBooleanAdapter.fromJson(reader)
          _mask1 = _mask1 and 0xfffffff7.toInt()
        }
        36 -> {
          templateIntroduction = nullableStringAdapter.fromJson(reader)
          _mask1 = _mask1 and 0xffffffef.toInt()
        }
        37 -> {
          defaultNoteTitle = nullableStringAdapter.fromJson(reader)
          _mask1 = _mask1 and 0xffffffdf.toInt()
        }
      }
    }
    // Consumes the closing brace; a truncated document fails here or in hasNext.
    reader.endObject()
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // This is Kotlin's synthetic defaults constructor: the 38 property types in declaration
      // order, then two int masks and DefaultConstructorMarker. The boxed Double, Boolean and Int
      // classes must match the nullable parameter types, or getDeclaredConstructor throws
      // NoSuchMethodException.
      localConstructor = JarvisCapaPhotoAlbums::class.java.getDeclaredConstructor(
          BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java,
          BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, BigDecimal::class.java, String::class.java, String::class.java,
          String::class.java, JarvisCapaMusicConfig::class.java,
          JarvisCapaPhotoAlbumTopic::class.java, Array<JarvisCapaPhotoAlbumTopic>::class.java,
          JarvisCapaBgm::class.java, Array<Double>::class.java, Double::class.javaObjectType, String::class.java,
          String::class.java, Array<JarvisCapaFragments>::class.java, Double::class.javaObjectType,
          String::class.java, Boolean::class.javaObjectType, BigDecimal::class.java,
          Array<JarvisCapaTexts>::class.java, JarvisCapaPhotoAlbumUserInfo::class.java,
          String::class.java, BigDecimal::class.java, BigDecimal::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // The constructor is cached only after a successful lookup, so a failed lookup is repeated
      // on the next call.
      this.constructorRef = localConstructor
    }
    // Arguments are evaluated in order, so a missing supportMusicDiary is reported before producer
    // or weight. Example: the three required numbers plus "id" and "icon_url" give _mask0 =
    // 0xfffffff7 and _mask1 = 0xfffffffe, and each other optional property, still flagged, gets
    // its default. The trailing null fills the marker slot. Exceptions thrown inside the
    // constructor arrive wrapped by reflection.
    return localConstructor.newInstance(
        supportMusicDiary ?: throw Util.missingProperty("supportMusicDiary", "support_music_diary",
            reader),
        producer ?: throw Util.missingProperty("producer", "producer", reader),
        weight ?: throw Util.missingProperty("weight", "weight", reader),
        id,
        cnName,
        exampleUrl,
        exampleCover,
        gifCover,
        angleType,
        description,
        sourceUrl,
        sourceMd5,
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
        userInfo,
        templateExtraData,
        videoHeight,
        videoWeight,
        videoFileId,
        coverFileId,
        iconUrl,
        coverArea,
        homePageDescription,
        dynamicCover,
        templateIntroduction,
        defaultNoteTitle,
        _mask0,
        _mask1,
        null
    )
  }

  /**
   * Writes names in the same order as options, whether or not a property still holds its default.
   * Whether a null property's name and null value are emitted is decided by the writer's
   * serializeNulls setting, not here.
   */
  override fun toJson(writer: JsonWriter, value: JarvisCapaPhotoAlbums?) {
    // A true result means the proxy handled the call, so nothing is written.
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaPhotoAlbumsJsonAdapter::class.java, 47887)) {
      return
    }
    // A null value is rejected before beginObject, so no partial object reaches the writer.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("support_music_diary")
    // The required values go through the non-null adapter, matching how fromJson reads them back.
    bigDecimalAdapter.toJson(writer, value.supportMusicDiary)
    writer.name("producer")
    bigDecimalAdapter.toJson(writer, value.producer)
    writer.name("weight")
    bigDecimalAdapter.toJson(writer, value.weight)
    writer.name("id")
    // From here on, every property uses a nullable adapter, so a null field is passed on to the
    // writer instead of failing.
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
    writer.name("music_config")
    nullableJarvisCapaMusicConfigAdapter.toJson(writer, value.musicConfig)
    writer.name("topic")
    nullableJarvisCapaPhotoAlbumTopicAdapter.toJson(writer, value.topic)
    writer.name("topics")
    // An array property is written as a JSON array through the same element adapter used for
    // reading, so nested topics round-trip symmetrically.
    nullableArrayOfJarvisCapaPhotoAlbumTopicAdapter.toJson(writer, value.topics)
    writer.name("bgm")
    nullableJarvisCapaBgmAdapter.toJson(writer, value.bgm)
    writer.name("duration_json")
    nullableArrayOfDoubleAdapter.toJson(writer, value.durationJson)
    writer.name("total_duration")
    nullableDoubleAdapter.toJson(writer, value.totalDuration)
    writer.name("use_count_desc")
    nullableStringAdapter.toJson(writer, value.useCountDesc)
    writer.name("material_type")
    nullableStringAdapter.toJson(writer, value.materialType)
    writer.name("fragments")
    nullableArrayOfJarvisCapaFragmentsAdapter.toJson(writer, value.fragments)
    writer.name("cover_second")
    nullableDoubleAdapter.toJson(writer, value.coverSecond)
    writer.name("album_type")
    nullableStringAdapter.toJson(writer, value.albumType)
    writer.name("is_how_to_template")
    nullableBooleanAdapter.toJson(writer, value.isHowToTemplate)
    writer.name("show_tab")
    nullableBigDecimalAdapter.toJson(writer, value.showTab)
    writer.name("texts")
    nullableArrayOfJarvisCapaTextsAdapter.toJson(writer, value.texts)
    writer.name("user_info")
    nullableJarvisCapaPhotoAlbumUserInfoAdapter.toJson(writer, value.userInfo)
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
    writer.name("icon_url")
    // The writes continue in the option table's order through the last six names, which live in
    // the second mask when read back.
    nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("cover_area")
    nullableIntAdapter.toJson(writer, value.coverArea)
    writer.name("home_page_description")
    nullableStringAdapter.toJson(writer, value.homePageDescription)
    writer.name("dynamic_cover")
    nullableBooleanAdapter.toJson(writer, value.dynamicCover)
    writer.name("template_introduction")
    nullableStringAdapter.toJson(writer, value.templateIntroduction)
    writer.name("default_note_title")
    nullableStringAdapter.toJson(writer, value.defaultNoteTitle)
    // Closes the object opened above; each beginObject must be paired with it, or the writer
    // rejects later output.
    writer.endObject()
  }
}
