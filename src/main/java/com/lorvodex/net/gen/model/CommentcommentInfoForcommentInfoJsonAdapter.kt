/*
 * Converts JSON objects with "comment_info", "toast" and "iron_relation_toast" keys to and from
 * CommentcommentInfoForcommentInfo via Moshi. fromJson and toJson each defer to PatchProxy when
 * its result reports support. Otherwise fromJson reads each known key through its own nullable
 * adapter and clears one mask bit per key seen. It then calls the default-argument constructor
 * cached in constructorRef, so absent keys keep their defaults. toJson writes all three keys in a
 * fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

/**
 * ```
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
public class CommentcommentInfoForcommentInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentcommentInfoForcommentInfo>() {
  /**
   * The position of each name is the index selectName returns, matching the cases 0 to 2 and the
   * mask bits 1, 2 and 4 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comment_info", "toast",
      "iron_relation_toast")

  private val nullableCommentCommentInfoAdapter: JsonAdapter<CommentCommentInfo?> =
      moshi.adapter(CommentCommentInfo::class.java,
      emptySet(), "commentInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "toast")

  /**
   * javaObjectType asks for the boxed Boolean adapter, so a JSON null reads as null rather than
   * failing as a primitive would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "ironRelationToast")

  @Volatile
  private var constructorRef: Constructor<CommentcommentInfoForcommentInfo>? = null

  public override fun fromJson(reader: JsonReader): CommentcommentInfoForcommentInfo {
    val patchProxyResult =
      PatchProxy.proxy1Para(reader,this,CommentcommentInfoForcommentInfoJsonAdapter::class.java,34994)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as CommentcommentInfoForcommentInfo
    }else {
      var commentInfo: CommentCommentInfo? = null
      var toast: String? = null
      var ironRelationToast: Boolean? = null
      reader.beginObject()
      // A cleared bit marks a field read from JSON; set bits fall back to the constructor's defaults.
      var mask0 = -1
      while (reader.hasNext()) {
        // A key repeated in the JSON is read again, and its later value wins.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            commentInfo = nullableCommentCommentInfoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            toast = nullableStringAdapter.fromJson(reader)
            // With only "toast" and "iron_relation_toast" present, -1 and ~2 and ~4 leaves
            // 0xfffffff9, that is -7; bits 1 and 2 are clear while bit 0 stays set, so commentInfo
            // takes its default.
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            ironRelationToast = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        }
      }
      reader.endObject()
      // The parameter list must match the synthetic constructor Kotlin emits for default
      // arguments: the three properties, then the Int mask, then the marker type. The lookup runs
      // only while the cache is empty.
      val localConstructor = this.constructorRef ?:
      CommentcommentInfoForcommentInfo::class.java.getDeclaredConstructor(CommentCommentInfo::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          commentInfo,
          toast,
          ironRelationToast,
          mask0,
        null
      )
    }

  }

  public override fun toJson(writer: JsonWriter, value: CommentcommentInfoForcommentInfo?): Unit {
    if (PatchProxy.proxyVoid2Para(writer,value,this,CommentcommentInfoForcommentInfoJsonAdapter::class.java,35004)) {
      return
    }else {
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("comment_info")
      nullableCommentCommentInfoAdapter.toJson(writer, value.commentInfo)
      writer.name("toast")
      nullableStringAdapter.toJson(writer, value.toast)
      writer.name("iron_relation_toast")
      nullableBooleanAdapter.toJson(writer, value.ironRelationToast)
      writer.endObject()
    }

  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CommentcommentInfoForcommentInfo").append(')')
  }
}
