/*
 * Converts JSON to and from the button model. fromJson matches names against a fixed options
 * table, records in a bitmask which optional fields appeared, and builds the object through a
 * cached Kotlin defaults constructor so absent keys take their declared defaults. toJson writes
 * all three fields in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommentNoteCommentListDataIllegalInfoAlertMsgButtonsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentNoteCommentListDataIllegalInfoAlertMsgButtons>() {
  /**
   * The index in this list is what selectName returns, so its order must match the when branches
   * in fromJson: 0 type, 1 text, 2 link.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "link")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * Filled on the first fromJson call and reused after that. If two threads race, each looks up
   * the same constructor and stores it, which does no harm.
   */
  @Volatile
  private var constructorRef: Constructor<CommentNoteCommentListDataIllegalInfoAlertMsgButtons>? =
      null

  public override fun fromJson(reader: JsonReader): CommentNoteCommentListDataIllegalInfoAlertMsgButtons {
    var type: Int? = null
    var text: String? = null
    var link: String? = null
    // Each cleared bit marks a parameter that was read and must not take its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for type is rejected because the field is a non-null Int. Type has no
        // default, so it clears no mask bit.
        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> {
          text = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (value 2), which belongs to text, the second parameter; for example, -1
          // becomes -3.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          link = nullableStringAdapter.fromJson(reader)
          // Clears bit 2 (value 4), which belongs to link; if text was also read, the mask becomes
          // -7.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor takes the three fields, then the int mask and a marker, and is looked up
    // only once.
    val localConstructor: Constructor<CommentNoteCommentListDataIllegalInfoAlertMsgButtons> =
        this.constructorRef ?: CommentNoteCommentListDataIllegalInfoAlertMsgButtons::class.java
            .getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing type key throws here. For text and link, a still-set mask bit makes the
    // constructor use the null default.
    return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        text,
        link,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: CommentNoteCommentListDataIllegalInfoAlertMsgButtons?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null text or link is still passed to the writer, whose serializeNulls setting decides
    // whether the name is emitted.
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.endObject()
  }

  /**
   * 74 is exactly the length of the built string, so the builder never grows.
   */
  public override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(").append("CommentNoteCommentListDataIllegalInfoAlertMsgButtons").append(')') }
}
