/*
 * Maps JSON objects carrying a "comments" array to and from CommentSubCommentListResponse through
 * Moshi. fromJson and toJson each first call PatchProxy, and when its result reports support they
 * return that result instead of running the body below. Otherwise fromJson walks the object and
 * decodes "comments" with a shared array adapter. It notes in a bit mask whether the key appeared,
 * then builds the result through a reflectively found constructor cached in constructorRef. toJson
 * writes the one key back with the same adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class CommentSubCommentListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentSubCommentListResponse>() {
  /**
   * selectName returns 0 for "comments" and -1 for any other key, which is what the when below
   * relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comments")

  private val nullableArrayOfCommentCommentInfoAdapter:
      JsonAdapter<Array<CommentCommentInfo>?> = moshi.adapter(Types.arrayOf(CommentCommentInfo::class.java),
      emptySet(), "comments")

  /**
   * Volatile so a constructor found by one thread is seen by others; a race between threads can
   * only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CommentSubCommentListResponse>? = null

  public override fun fromJson(reader: JsonReader): CommentSubCommentListResponse {
    val patchProxyResult =
      PatchProxy.proxy1Para(reader,this,CommentSubCommentListResponseJsonAdapter::class.java,34956)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as CommentSubCommentListResponse
    }else {
      var comments: Array<CommentCommentInfo>? = null
      reader.beginObject()
      // A cleared bit marks a field read from JSON; set bits fall back to the constructor's defaults.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // An unknown key is dropped together with its whole value, so extra fields never fail
            // the parse.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            comments = nullableArrayOfCommentCommentInfoAdapter.fromJson(reader)
            // With the key present, mask0 goes from -1 to -2, so bit 0 is clear and the
            // constructor uses the decoded value, even a JSON null; with the key absent, the
            // property keeps its default.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      val localConstructor = this.constructorRef ?:
      CommentSubCommentListResponse::class.java.getDeclaredConstructor(Array<CommentCommentInfo>::class.java, Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          comments,
          mask0,
        null
      )
    }

  }

  public override fun toJson(writer: JsonWriter, value: CommentSubCommentListResponse?): Unit {
    if (PatchProxy.proxyVoid2Para(writer,value,this,CommentSubCommentListResponseJsonAdapter::class.java,34958)) {
      return
    }else {
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("comments")
      nullableArrayOfCommentCommentInfoAdapter.toJson(writer, value.comments)
      writer.endObject()
    }

  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("CommentSubCommentListResponse").append(')')
  }
}
