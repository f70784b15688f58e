/*
 * Moshi adapter for NoteDetailVideoFeedExitReportParams. fromJson requires source and note_id: a
 * JSON null for either throws as soon as it is read, and a missing key throws when the object is
 * built. The two array fields are optional and tracked in a bit mask, so any absent one takes its
 * null default through the cached defaults constructor. toJson writes all four keys in a fixed
 * order, and both methods defer to PatchProxy first.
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

class NoteDetailVideoFeedExitReportParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NoteDetailVideoFeedExitReportParams>() {
  /**
   * selectName indexes follow this order, from 0 for source to 3 for video_play_progress, and they
   * match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "note_id",
      "unexposed_note_ids", "video_play_progress")

  /**
   * Shared by source and note_id, both of which must be non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "unexposedNoteIds")

  /**
   * Each array element is converted by the adapter that this Moshi instance supplies for
   * NoteDetailVideoFeedPlayState.
   */
  private val nullableArrayOfNoteDetailVideoFeedPlayStateAdapter:
      JsonAdapter<Array<NoteDetailVideoFeedPlayState>?> =
      moshi.adapter(Types.arrayOf(NoteDetailVideoFeedPlayState::class.java), emptySet(),
      "videoPlayProgress")

  @Volatile
  private var constructorRef: Constructor<NoteDetailVideoFeedExitReportParams>? = null

  override fun fromJson(reader: JsonReader): com.lorvodex.net.gen.model.NoteDetailVideoFeedExitReportParams {
        val proxy = PatchProxy.proxy1Para(reader, this, NoteDetailVideoFeedExitReportParamsJsonAdapter::class.java,
            53316)
        // When the proxy reports isSupported, its result is returned and the reader is left
        // untouched.
        if (proxy.isSupported) {
            return proxy.result as com.lorvodex.net.gen.model.NoteDetailVideoFeedExitReportParams
        }
    var source: String? = null
    var noteId: String? = null
    var unexposedNoteIds: Array<String>? = null
    var videoPlayProgress: Array<NoteDetailVideoFeedPlayState>? = null
    // Only bits 2 and 3 are ever cleared, one for each array key. The required strings have no
    // default to fall back on, so they never touch the mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // source
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)

        }
        1 -> {
          // note_id
          noteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noteId", "note_id",
              reader)

        }
        2 -> {
          // unexposed_note_ids
          unexposedNoteIds = nullableArrayOfStringAdapter.fromJson(reader)
          // 0xfffffffb clears bit 2, and the next branch clears bit 3 with 0xfffffff7.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // video_play_progress
          videoPlayProgress = nullableArrayOfNoteDetailVideoFeedPlayStateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<NoteDetailVideoFeedExitReportParams> = this.constructorRef ?:
        NoteDetailVideoFeedExitReportParams::class.java.getDeclaredConstructor(kotlin.String::class.java,
        kotlin.String::class.java, Array<kotlin.String>::class.java,
        Array<com.lorvodex.net.gen.model.NoteDetailVideoFeedPlayState>::class.java,
        kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The arguments are evaluated in order, so when both required keys are absent the error names
    // source. For example, {"source":"a","note_id":"b"} leaves mask0 = -1, and both arrays get
    // their null default.
    return localConstructor.newInstance(
        source ?: throw Util.missingProperty("source", "source", reader),
        noteId ?: throw Util.missingProperty("noteId", "note_id", reader),
        unexposedNoteIds,
        videoPlayProgress,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: com.lorvodex.net.gen.model.NoteDetailVideoFeedExitReportParams?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, NoteDetailVideoFeedExitReportParamsJsonAdapter::class.java,
            53319)) {
            return
        }

    // A null value throws here; wrap the adapter with nullSafe() to accept null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source")
    stringAdapter.toJson(writer, value.source)
    writer.name("note_id")
    stringAdapter.toJson(writer, value.noteId)
    writer.name("unexposed_note_ids")
    nullableArrayOfStringAdapter.toJson(writer, value.unexposedNoteIds)
    writer.name("video_play_progress")
    nullableArrayOfNoteDetailVideoFeedPlayStateAdapter.toJson(writer, value.videoPlayProgress)
    writer.endObject()
  }

  /**
   * 57 is the exact length: 21 prefix characters, 35 for the type name and one for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("NoteDetailVideoFeedExitReportParams").append(')')
    }
}
