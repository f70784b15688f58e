/*
 * Converts JarvisOnlineTransitionListModel to and from a JSON object with the single key
 * transition_info_list, delegating the array to an adapter that Moshi supplies for
 * JarvistransitionInfo arrays. fromJson records in a bitmask whether the key appeared, then
 * invokes the model's default-argument constructor, which is looked up by reflection on first use
 * and kept in constructorRef. Each method first asks PatchProxy and returns early when its result
 * is supported.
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

public class JarvisOnlineTransitionListModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisOnlineTransitionListModel>() {
  /**
   * Only transition_info_list maps to index 0; unmatched keys give -1 and are skipped with their
   * values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transition_info_list")

  private val nullableArrayOfJarvistransitionInfoAdapter:
      JsonAdapter<Array<JarvistransitionInfo>?> =
      moshi.adapter(Types.arrayOf(JarvistransitionInfo::class.java), emptySet(), "transitionInfoList")

  @Volatile
  private var constructorRef: Constructor<JarvisOnlineTransitionListModel>? = null

  /**
   * 53 = 21 characters of prefix + 31 of the model name + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("JarvisOnlineTransitionListModel").append(')') }

  public override fun fromJson(reader: JsonReader): JarvisOnlineTransitionListModel{
    val result1= PatchProxy.proxy1Para(reader, this,
        JarvisOnlineTransitionListModelJsonAdapter::class.java,51266)
    if(result1.isSupported){return result1.result as JarvisOnlineTransitionListModel}
    var transitionInfoList: Array<JarvistransitionInfo>? = null
    // Starts as all ones so transitionInfoList defaults to null; seeing the key clears bit 0, and
    // a repeated key just overwrites the earlier array.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          transitionInfoList = nullableArrayOfJarvistransitionInfoAdapter.fromJson(reader)
          // Value present: clear its default bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // The signature mirrors the default-argument constructor: the array, the int mask, then the
    // marker type whose argument is null.
    val localConstructor: Constructor<JarvisOnlineTransitionListModel> = this.constructorRef
        ?: JarvisOnlineTransitionListModel::class.java.getDeclaredConstructor(
            Array<JarvistransitionInfo>::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      transitionInfoList,
      mask0,
      null
    )
  }

  /**
   * The key is always written; when the array is null, the writer's serializeNulls setting decides
   * whether the pair appears in the output.
   */
  public override fun toJson(writer: JsonWriter, value: JarvisOnlineTransitionListModel?) {
    if (PatchProxy.proxyVoid2Para(writer,value,this,
        JarvisOnlineTransitionListModelJsonAdapter::class.java,51267)){return}
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("transition_info_list")
    nullableArrayOfJarvistransitionInfoAdapter.toJson(writer, value.transitionInfoList)
    writer.endObject()
  }
}
