/*
 * Converts InlineObject10 to and from JSON objects for Moshi. fromJson matches each key by its
 * position in options and stores the value in a local. It records in a bit mask which optional
 * keys appeared, then builds the object through the Kotlin defaults constructor, which it finds
 * once by reflection and caches in constructorRef. toJson writes all 21 keys in a fixed order.
 * Both methods first offer the call to PatchProxy and skip their own work when it reports the call
 * as handled, and the four field adapters are resolved once from the Moshi given at construction.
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
 * Each instance resolves its String, nullable String, Int and Boolean adapters from the Moshi
 * passed in here.
 */
@Suppress("VISIBILITY_MODIFIER")
public open class InlineObject10JsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InlineObject10>() {
  /**
   * Holds the synthetic defaults constructor after the first fromJson; being volatile, a thread
   * sees the value once another has stored it, and a race only repeats the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InlineObject10>? = null

  public override fun fromJson(reader: JsonReader): InlineObject10 {
    // If PatchProxy reports the call as supported, its result is cast to InlineObject10 and
    // returned, and the reader is not used here.
    val result = PatchProxy.proxy1Para(reader, this, InlineObject10JsonAdapter::class.java, 43446)
    if (result.isSupported) {
      return result.result as InlineObject10
    }
    // Each property read clears its bit, so the defaults constructor keeps the value read
    var mask0 = -1
    // A required local still null after the loop means its key never appeared; an optional one
    // left null means the key was absent or its value was JSON null.
    var token: String? = null
    var opToken: String? = null
    var operator: String? = null
    var phoneOperator: String? = null
    var md5: String? = null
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
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key, so these branch
      // numbers must follow the order of names in options.
      when (reader.selectName(options)) {
        // A JSON null for token, op_token or operator throws at once; a repeated key simply
        // overwrites the earlier value, so the last occurrence wins.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
        1 -> opToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opToken", "op_token",
            reader)
        2 -> operator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operator", "operator", reader)
        3 -> {
          // An explicit JSON null still clears the bit, and the constructor then receives null,
          // which matches the default anyway.
          phoneOperator = nullableStringAdapter.fromJson(reader)
          // For example, an object holding the three required keys and md5 ends with mask0 = -1
          // and (1 shl 4).inv() = -17: only bit 4 is cleared, so bits 3 and 5 to 20 stay set and
          // those parameters take their null defaults.
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          md5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          idfa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          idfv = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          androidId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          channel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          gaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          oaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          pasteboard = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          androidVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          attributionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          imeiEncrypted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          // The boxed Int adapter lets a JSON null for ruleId come back as null instead of
          // failing.
          ruleId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          acctGroupId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next key, so unrecognised
          // keys are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    // Closing the object before the required checks means a missing key is reported only after the
    // whole object has been consumed.
    reader.endObject()
    // Parameter types follow the 21 properties in declaration order, then the Int mask and the
    // marker; a single Int mask is enough because there are fewer than 32 properties, and
    // javaObjectType matches the boxed Int and Boolean parameters.
    val localConstructor: Constructor<InlineObject10> = this.constructorRef
        ?: InlineObject10::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // token, opToken and operator throw missingProperty if their key never appeared; the final
    // null fills the DefaultConstructorMarker slot, which only sets this constructor's signature
    // apart.
    return localConstructor.newInstance(
        token ?: throw Util.missingProperty("token", "token", reader),
        opToken ?: throw Util.missingProperty("opToken", "op_token", reader),
        operator ?: throw Util.missingProperty("operator", "operator", reader),
        phoneOperator,
        md5,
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
        mask0,
        null
    )
  }

  /**
   * Writes every key in the same order as options, whatever the values are.
   */
  public override fun toJson(writer: JsonWriter, value: InlineObject10?) {
    // When PatchProxy reports the call as handled, nothing is written here.
    if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject10JsonAdapter::class.java, 43461)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("op_token")
    stringAdapter.toJson(writer, value.opToken)
    writer.name("operator")
    stringAdapter.toJson(writer, value.operator)
    writer.name("phone_operator")
    // Optional fields are named even when null; Moshi's writer drops a name together with a null
    // value unless serializeNulls is enabled, so absent values normally leave no key.
    nullableStringAdapter.toJson(writer, value.phoneOperator)
    writer.name("md5")
    nullableStringAdapter.toJson(writer, value.md5)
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
   * The capacity of 36 equals the finished length: 21 for GeneratedJsonAdapter( plus 14 for
   * InlineObject10 plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InlineObject10").append(')')
  }

  /**
   * Index order here sets the numbers fromJson matches on, from 0 for token to 20 for source;
   * adding or moving a name means renumbering those branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token",
      "op_token",
      "operator",
      "phone_operator",
      "md5",
      "idfa",
      "idfv",
      "android_id",
      "channel",
      "gaid",
      "oaid",
      "pasteboard",
      "category",
      "android_version",
      "mac",
      "attribution_id",
      "imei_encrypted",
      "ruleId",
      "after_register",
      "acct_group_id",
      "source")

  /**
   * Shared by the three required string fields; the last argument is only a field name passed to
   * Moshi's lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Shared by all 16 optional string fields, although it is named after the first of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "phoneOperator")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "ruleId")

  /**
   * The boxed Boolean class lets after_register hold null and matches the constructor's Boolean
   * parameter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "afterRegister")
}
