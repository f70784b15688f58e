/*
 * Converts InlineObject6 to and from a JSON object with seventeen keys, reading and writing each
 * value through one of three nullable Moshi adapters for strings, integers and booleans. Before
 * either direction does its own work it asks PatchProxy, and returns early when that call reports
 * it handled the request. fromJson records which keys appeared in a bitmask and hands that mask to
 * InlineObject6's defaults constructor, which is found once by reflection and then cached. toJson
 * writes every property back under the same key names, in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

internal class InlineObject6JsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject6>() {
  /**
   * selectName returns a position in this list, and fromJson's branches and mask bits use that
   * same position, so a new key must be appended at the end rather than inserted.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "idfa", "idfv",
      "android_id", "channel", "gaid", "oaid", "pasteboard", "category", "android_version", "mac",
      "attribution_id", "imei_encrypted", "ruleId", "after_register", "acct_group_id", "source")

  /**
   * One string adapter is shared by all fifteen string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "ruleId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "afterRegister")

  /**
   * This is set after the first reflective lookup; two threads racing here may each do the lookup,
   * but both store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<InlineObject6>? = null

  override fun fromJson(reader: JsonReader): InlineObject6 {
    // When PatchProxy reports the call as supported, its result is cast and returned as the parsed
    // object.
    val patchProxyResult = PatchProxy.proxy1Para(reader, this,
        InlineObject6JsonAdapter::class.java, 44133)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as InlineObject6
    }
    var token: String? = null
    var idfa: String? = null
    var idfv: String? = null
    var androidId: String? = null
    var channel: String? = null
    var gaid: String? = null
    var oaid: String? = null
    var pasteboard: String? = null
    var category: String? = null
    var androidVersion: String? = null
    var mac: String? = null
    var attributionId: String? = null
    var imeiEncrypted: String? = null
    var ruleId: Int? = null
    var afterRegister: Boolean? = null
    var acctGroupId: String? = null
    var source: String? = null
    // All bits start set, meaning every property takes its declared default, and each recognised
    // key clears its own bit, bit i for option i. For example, input holding only token and source
    // gives -1 and ~1 and ~0x10000, which is 0xfffefffe.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key given as JSON null still clears its bit, so null is passed instead of the
          // default; if a key repeats in the input, its last value wins.
          token = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          idfa = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          idfv = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          androidId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          channel = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          gaid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          oaid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          pasteboard = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          androidVersion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          attributionId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          imeiEncrypted = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          ruleId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          acctGroupId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffeffff.toInt()
        }
        -1 -> {
          // Names outside options are skipped together with their values, so unknown keys never
          // fail the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var localConstructor = this.constructorRef
    if (localConstructor == null) {
      // The synthetic constructor takes the seventeen properties in declaration order, then the
      // int mask, then Util.DEFAULT_CONSTRUCTOR_MARKER. These types must match exactly or
      // getDeclaredConstructor throws NoSuchMethodException.
      localConstructor = InlineObject6::class.java
      .getDeclaredConstructor(String::class.java , String::class.java ,
          String::class.java , String::class.java , String::class.java ,
          String::class.java , String::class.java , String::class.java ,
          String::class.java , String::class.java , String::class.java ,
          String::class.java , String::class.java , Int::class.javaObjectType ,
          Boolean::class.javaObjectType , String::class.java , String::class.java , Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The trailing null fills the marker slot, and the constructor uses the default for every
    // property whose mask bit is still set.
    return localConstructor.newInstance(
        token,
        idfa,
        idfv,
        androidId,
        channel,
        gaid,
        oaid,
        pasteboard,
        category,
        androidVersion,
        mac,
        attributionId,
        imeiEncrypted,
        ruleId,
        afterRegister,
        acctGroupId,
        source,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: InlineObject6?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject6JsonAdapter::class.java, 44138)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; the writer drops such a name unless
    // serializeNulls is enabled.
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("idfa")
    nullableStringAdapter.toJson(writer, value.idfa)
    writer.name("idfv")
    nullableStringAdapter.toJson(writer, value.idfv)
    writer.name("android_id")
    nullableStringAdapter.toJson(writer, value.androidId)
    writer.name("channel")
    nullableStringAdapter.toJson(writer, value.channel)
    writer.name("gaid")
    nullableStringAdapter.toJson(writer, value.gaid)
    writer.name("oaid")
    nullableStringAdapter.toJson(writer, value.oaid)
    writer.name("pasteboard")
    nullableStringAdapter.toJson(writer, value.pasteboard)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("android_version")
    nullableStringAdapter.toJson(writer, value.androidVersion)
    writer.name("mac")
    nullableStringAdapter.toJson(writer, value.mac)
    writer.name("attribution_id")
    nullableStringAdapter.toJson(writer, value.attributionId)
    writer.name("imei_encrypted")
    nullableStringAdapter.toJson(writer, value.imeiEncrypted)
    writer.name("ruleId")
    nullableIntAdapter.toJson(writer, value.ruleId)
    writer.name("after_register")
    nullableBooleanAdapter.toJson(writer, value.afterRegister)
    writer.name("acct_group_id")
    nullableStringAdapter.toJson(writer, value.acctGroupId)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.endObject()
  }

  /**
   * A capacity of 35 covers the 35-character result.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("InlineObject6").append(')')
  }
}
