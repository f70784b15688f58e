/*
 * Converts InlineObject8 to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table, reads the value with one of three nullable adapters and clears that key's bit in an
 * int mask. It then builds the object through the default-arguments constructor, looked up by
 * reflection and cached in constructorRef, so any key that was absent takes its Kotlin default.
 * toJson writes all 18 names in a fixed order. Both methods first ask PatchProxy and return early
 * when it reports that it handled the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class InlineObject8JsonAdapter(
  moshi: Moshi
) : JsonAdapter<InlineObject8>() {
  /**
   * The position of each name is the index selectName returns, and it must match the when branches
   * 0 to 17 in fromJson; any name not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("password", "zone", "phone",
      "idfa", "idfv", "android_id", "gaid", "oaid", "pasteboard", "category", "android_version",
      "mac", "attribution_id", "imei_encrypted", "ruleId", "after_register", "acct_group_id",
      "source")

  /**
   * A single String? adapter serves all 16 string properties; the int and boolean adapters below
   * each serve one property.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "password")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "ruleId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "afterRegister")

  @Volatile
  private var constructorRef: Constructor<InlineObject8>? = null

  override fun fromJson(reader: JsonReader): InlineObject8 {
    // When the proxy result reports isSupported, its value is returned and the reader is not
    // touched, so the stream stays unconsumed.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject8JsonAdapter::class.java, 44394)
    if (result.isSupported) {
      return result.result as InlineObject8
    }
    // All bits start set; bit i is cleared once option i has been read, and a set bit tells the
    // constructor to use that parameter's default.
    var mask = -1
    reader.beginObject()
    var password: String? = null
    var zone: String? = null
    var phone: String? = null
    var idfa: String? = null
    var idfv: String? = null
    var androidId: String? = null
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
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          password = nullableStringAdapter.fromJson(reader)
          // Example: if only "zone" and "phone" arrive, the mask becomes -1 and ~2 and ~4 =
          // 0xfffffff9, so only bits 1 and 2 are clear. A key with an explicit JSON null still
          // clears its bit, so null is passed instead of the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          zone = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          idfa = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          idfv = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          androidId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          gaid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          oaid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          pasteboard = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          androidVersion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          attributionId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          imeiEncrypted = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          ruleId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          acctGroupId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffdffff.toInt()
        }
        -1 -> {
          // Unknown keys are dropped together with their whole value, including nested objects or
          // arrays.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Last parameter of Objects class constructor is for specifying DefaultConstructorMarker.
    // As we use Kotlin with strict nullable types, we are setting this parameter to null
    val localConstructor = constructorRef ?: InlineObject8::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Int::class.javaObjectType,Boolean::class.javaObjectType,String::class.java,String::class.java,Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The mask and a null marker are appended after the 18 values, matching the constructor
    // signature looked up above.
    return localConstructor.newInstance(password,zone,phone,idfa,idfv,androidId,gaid,
        oaid,pasteboard,category,androidVersion,mac,attributionId,imeiEncrypted,ruleId,afterRegister,
        acctGroupId,source,mask,null)
  }

  override fun toJson(writer: JsonWriter, value: InlineObject8?) {
    // A true return means the proxy has handled the call, and nothing is written.
    if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject8JsonAdapter::class.java, 44406)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written whether or not its value is null, so a null property produces an
    // explicit JSON null rather than a missing key.
    writer.beginObject()
    writer.name("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.name("zone")
    nullableStringAdapter.toJson(writer, value.zone)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("idfa")
    nullableStringAdapter.toJson(writer, value.idfa)
    writer.name("idfv")
    nullableStringAdapter.toJson(writer, value.idfv)
    writer.name("android_id")
    nullableStringAdapter.toJson(writer, value.androidId)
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

  override fun toString(): String {
    // The capacity of 35 is exactly the length of "GeneratedJsonAdapter(InlineObject8)": 21 + 13 +
    // 1.
    val str = StringBuilder(35).append("GeneratedJsonAdapter(").append("InlineObject8").append(')').toString()
    return str
  }
}
