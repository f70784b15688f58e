/*
 * Converts NoteDetailVideoFeedPlayState to and from a JSON object with Moshi. fromJson reads keys
 * in any order into locals and records in a bit mask which optional keys appeared. It then builds
 * the object through Kotlin's default-argument constructor, which it finds by reflection and
 * caches. toJson writes all five keys in a fixed order. Both methods first ask PatchProxy and
 * return early when it handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class NoteDetailVideoFeedPlayStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NoteDetailVideoFeedPlayState>() {
 /**
  * The order here fixes the index that selectName returns: 0 for note_id through 4 for
  * replay_times, and -1 for any other key.
  */
 private val options: JsonReader.Options = JsonReader.Options.of(
   "note_id", "duration", "current_play_time", "max_play_time", "replay_times")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "noteId")
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "duration")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "replayTimes")

  /**
   * Looked up on the first parse and reused after that; if two threads race, both do the same
   * lookup and store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<NoteDetailVideoFeedPlayState>? = null
  override fun fromJson(reader: JsonReader): NoteDetailVideoFeedPlayState {
    // When PatchProxy reports the call as supported, its result stands in for the whole parse and
    // this method does not read from the reader.
    val patchProxy = PatchProxy.proxy1Para(reader, this, NoteDetailVideoFeedPlayStateJsonAdapter::class.java, 53390)
    if (patchProxy.isSupported) {
      return patchProxy.result as NoteDetailVideoFeedPlayState
    }
    var noteId: String? = null
    var duration: Long? = null
    var currentPlayTime: Long? = null
    var maxPlayTime: Long? = null
    var replayTimes: Int? = null
    // All bits start set, and each optional key that is found clears its bit: duration bit 1,
    // current_play_time bit 2, max_play_time bit 3, replay_times bit 4. A bit left set tells the
    // constructor to use that parameter's default. With only note_id and duration present, mask0
    // ends as 0xfffffffd.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          noteId = stringAdapter.fromJson(reader)
          // An explicit JSON null for note_id fails here at once; a missing note_id key fails
          // later, when the object is built.
          if (noteId == null) {
            throw Util.unexpectedNull("noteId", "note_id", reader)
          }
        }
        1 -> {
          duration = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          currentPlayTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          maxPlayTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          replayTimes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types match the synthetic constructor Kotlin generates for default arguments:
    // the five fields, then the Int mask and a marker argument.
    val localConstructor: Constructor<NoteDetailVideoFeedPlayState>? = this.constructorRef
            ?: NoteDetailVideoFeedPlayState::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
    val result = localConstructor!!.newInstance(noteId ?: throw Util.missingProperty("noteId", "note_id", reader), duration,
        currentPlayTime, maxPlayTime, replayTimes, mask0, null)
    return result
  }

  override fun toJson(writer: JsonWriter, value: NoteDetailVideoFeedPlayState?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, NoteDetailVideoFeedPlayStateJsonAdapter::class.java, 53402)) {
      return
    }
    // Only non-null values can be written; callers that need null support wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note_id")
    stringAdapter.toJson(writer, value.noteId)

    writer.name("duration")
    nullableLongAdapter.toJson(writer, value.duration)

    writer.name("current_play_time")
    nullableLongAdapter.toJson(writer, value.currentPlayTime)

    writer.name("max_play_time")
    nullableLongAdapter.toJson(writer, value.maxPlayTime)

    writer.name("replay_times")
    nullableIntAdapter.toJson(writer, value.replayTimes)

    writer.endObject()
  }

  override fun toString(): String {
    val stringBuilder = StringBuilder(50)
    stringBuilder.append("GeneratedJsonAdapter(").append("NoteDetailVideoFeedPlayState").append(')')
    return stringBuilder.toString()
  }
}
