/*
 * Converts between JSON objects and InlineObject7 with Moshi, mapping snake_case keys such as
 * last_login and android_id onto its properties. fromJson reads keys in any order into locals and
 * records in a bitmask which keys appeared, then builds the object reflectively through the
 * constructor that takes that mask. toJson writes all twenty keys in a fixed order. Both methods
 * first let PatchProxy handle the call, and return its outcome if it does.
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

/**
 * The Moshi instance is used only while the adapter is built, to get the delegate adapters; it is
 * not kept as a property.
 */
class InlineObject7JsonAdapter(
  moshi: Moshi
) : JsonAdapter<InlineObject7>() {
  /**
   * Holds the reflective constructor once it has been looked up, and is volatile so other threads
   * see the stored value. Two threads may both look it up on first use, and each stores an
   * equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<InlineObject7>? = null

  /**
   * The position of each name here is the case number that selectName returns in fromJson, and
   * field i clears bit i of the mask. Reordering this list therefore means renumbering both the
   * cases and the masks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "openid",
      "code", "type", "last_login", "idfa", "idfv", "android_id", "gaid", "oaid", "pasteboard",
      "category", "android_version", "mac", "attribution_id", "imei_encrypted", "ruleId",
      "after_register", "acct_group_id", "source")

  /**
   * This one adapter serves every String? property, not only token; the name argument does not
   * bind it to that field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ruleId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "afterRegister")

  override fun fromJson(reader: JsonReader): InlineObject7 {
    // If the patch hook reports support, its result is returned as is and nothing is read from
    // reader.
    val result: PatchProxyResult =   PatchProxy.proxy1Para(reader, this, com.lorvodex.net.gen.model.InlineObject7JsonAdapter::class.java, 44249)
    if (result.isSupported) {
      return result.result as com.lorvodex.net.gen.model.InlineObject7
    } 
    // Each field read clears its bit, so only absent fields keep the constructor's defaults.
    var mask0 = -1
    // mask0 starts as -1, with all 32 bits set. The twenty fields use bits 0 to 19, so a single
    // Int mask is enough.
    reader.beginObject()
    var token: String? = null
    var openid: String? = null
    var code: String? = null
    var type: String? = null
    var lastLogin: String? = null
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
      // A repeated key overwrites the earlier value. An explicit JSON null still counts as present
      // and clears the bit, so null is passed instead of the constructor default.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          openid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lastLogin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          idfa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          idfv = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          androidId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          gaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          oaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          pasteboard = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          androidVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          attributionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          imeiEncrypted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          // Example: 0xfffeffff clears bit 16. If only token and ruleId arrive, mask0 ends as
          // 0xfffefffe, and the bits for the other eighteen fields stay set.
          ruleId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          acctGroupId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        else -> {}
      }
    }
    // This is reached only after hasNext returns false, which closes the object that beginObject
    // opened.
    reader.endObject()
    // The synthetic default-arguments constructor fills in the fields whose mask bit is still set.
    val localConstructor: Constructor<InlineObject7> = this.constructorRef
        ?: InlineObject7::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The constructor looked up above takes the twenty property types, then an int mask, then the
    // marker. The arguments here follow that same order, with mask0 as the mask and null in the
    // marker slot.
    return localConstructor.newInstance(
        token,
        openid,
        code,
        type,
        lastLogin,
        idfa,
        idfv,
        androidId,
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

  override fun toJson(writer: JsonWriter, value: InlineObject7?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, com.lorvodex.net.gen.model.InlineObject7JsonAdapter::class.java, 44251)) {
      return
    } 
    // This check runs after the patch hook, so a hook that handles the call also handles a null
    // value, which never reaches this point.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null. Whether a null entry appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("openid")
    nullableStringAdapter.toJson(writer, value.openid)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("last_login")
    nullableStringAdapter.toJson(writer, value.lastLogin)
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
    // Unlike the other keys, ruleId stays camelCase, which matches the options that fromJson reads
    // with.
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
   * The capacity of 35 is the exact length of GeneratedJsonAdapter(InlineObject7): 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("InlineObject7").append(')')
    }
}
