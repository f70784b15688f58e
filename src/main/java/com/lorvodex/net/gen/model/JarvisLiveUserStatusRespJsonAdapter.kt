/*
 * Converts JarvisLiveUserStatusResp to and from JSON objects with Moshi, mapping snake_case keys
 * to eight properties through per-type nullable delegate adapters. fromJson accepts keys in any
 * order, records which ones appeared in a bit mask, and builds the object through a cached
 * reflective constructor. toJson writes the same eight keys in a fixed order. Both methods first
 * let PatchProxy supply the outcome and return early when it does.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisLiveUserStatusRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisLiveUserStatusResp>() {
  /**
   * The index of each name is the number matched in fromJson's when, so reordering names means
   * renumbering the branches and mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room_id", "user_id",
      "live_status", "live_link", "start_time", "has_red_packet", "has_goods", "has_draw")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  /**
   * Using the boxed Integer type lets a JSON null be read as null rather than fail as a primitive
   * would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "liveStatus")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "startTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasRedPacket")

  @Volatile
  private var constructorRef: Constructor<JarvisLiveUserStatusResp>? = null

  /**
   * The capacity 46 is the exact length: 21 characters of prefix, 24 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("JarvisLiveUserStatusResp").append(')') }

  override fun fromJson(reader: JsonReader): JarvisLiveUserStatusResp {
    // When the proxy reports support, its result is returned and the reader is not read here.
    val proxyResult = PatchProxy.proxy1Para(reader, this, JarvisLiveUserStatusRespJsonAdapter::class.java, 50150);
    if (proxyResult.isSupported) {
      return proxyResult.result as JarvisLiveUserStatusResp
    }
    // Bits left set in the mask mark fields absent from the JSON, so the constructor applies their defaults.
    var mask = -1
    reader.beginObject()
    var roomId: String? = null
    var userId: String? = null
    var liveStatus: Int? = null
    var liveLink: String? = null
    var startTime: BigDecimal? = null
    var hasRedPacket: Boolean? = null
    var hasGoods: Boolean? = null
    var hasDraw: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          roomId = nullableStringAdapter.fromJson(reader)
          // A field's bit is cleared even when its value is JSON null, so an explicit null reaches
          // the constructor as null. For example, JSON with only room_id and live_status leaves
          // mask = 0xFFFFFFFA, so the other six bits still request defaults.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          liveStatus = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          liveLink = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          startTime = nullableBigDecimalAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          hasRedPacket = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          hasGoods = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          hasDraw = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // The constructor takes the eight fields, then the Int mask, then the marker type; the
    // trailing null passed to newInstance fills the marker slot.
    val localConstructor =
        this.constructorRef ?: JarvisLiveUserStatusResp::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaObjectType, String::class.java, BigDecimal::class.java,
        Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        roomId,
        userId,
        liveStatus,
        liveLink,
        startTime,
        hasRedPacket,
        hasGoods,
        hasDraw,
        mask,
        null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisLiveUserStatusResp?) {
    // A true result means the proxy handled the write, so nothing is emitted here.
    if(PatchProxy.proxyVoid2Para(writer, value, this, JarvisLiveUserStatusRespJsonAdapter::class.java, 50155)) {
      return;
    }
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    // All eight names are written every time. For null properties, Moshi's writer drops the pair
    // unless serializeNulls is enabled.
    writer.beginObject()
    writer.name("room_id")
    nullableStringAdapter.toJson(writer, value.roomId)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("live_status")
    nullableIntAdapter.toJson(writer, value.liveStatus)
    writer.name("live_link")
    nullableStringAdapter.toJson(writer, value.liveLink)
    writer.name("start_time")
    nullableBigDecimalAdapter.toJson(writer, value.startTime)
    writer.name("has_red_packet")
    nullableBooleanAdapter.toJson(writer, value.hasRedPacket)
    writer.name("has_goods")
    nullableBooleanAdapter.toJson(writer, value.hasGoods)
    writer.name("has_draw")
    nullableBooleanAdapter.toJson(writer, value.hasDraw)
    writer.endObject()
  }
}
