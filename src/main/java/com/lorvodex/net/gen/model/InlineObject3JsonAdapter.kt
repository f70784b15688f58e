/*
 * Converts between JSON objects and InlineObject3 values with Moshi. fromJson matches each key
 * against the options table, reads its value with a shared nullable String, Int or Boolean
 * adapter, and records in a bitmask which of the 18 properties were present. It then builds the
 * object through a defaults constructor found by reflection and kept in constructorRef after the
 * first lookup. toJson writes all 18 keys in one fixed order. Both methods first offer the call to
 * PatchProxy and return its outcome when the proxy takes it over.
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
 * ```
 * // JSON deserializes (Moshi)
 * { "mobile_token": {...},
 *   "zone": {...},
 *   "phone": {...},
 *   "idfa": {...},
 *   "idfv": {...},
 *   "android_id": {...},
 *   "gaid": {...},
 *   "oaid": {...},
 *   "pasteboard": {...},
 *   "category": {...},
 *   "android_version": {...},
 *   "mac": {...},
 *   "attribution_id": {...},
 *   "imei_encrypted": {...},
 *   "ruleId": {...},
 *   "after_register": {...},
 *   "acct_group_id": {...},
 *   "source": {...} }
 * ```
 *
 */
class InlineObject3JsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject3>() {

  /**
   * Key order fixes the indices that selectName returns: index i in fromJson picks both the
   * property and bit i of mask0, so inserting or reordering a key means shifting both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobile_token", "zone", "phone", "idfa", "idfv", "android_id", "gaid", "oaid", "pasteboard", "category", "android_version", "mac", "attribution_id", "imei_encrypted", "ruleId", "after_register", "acct_group_id", "source")

  /**
   * One adapter serves all 15 string properties; being nullable, it accepts a JSON null and stores
   * it as null instead of rejecting it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "mobileToken")

  /**
   * The boxed Int type lets ruleId hold null; the Boolean adapter below does the same for
   * afterRegister.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "ruleId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "afterRegister")

  /**
   * Volatile makes a stored constructor visible to other threads; threads racing on the first call
   * may each do the lookup and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<InlineObject3>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(${"InlineObject3"})"
  }

  override fun fromJson(reader: JsonReader): InlineObject3 {
    // When the proxy reports the call as supported, its result is returned as the parsed object
    // and the reader is left untouched by this method.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject3JsonAdapter::class.java, 43777)
    if (result.isSupported) {
      return result.result as InlineObject3
    }
    reader.beginObject()
    var mobileToken: String? = null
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
    // All bits start set, meaning every property takes its default, and each key read clears its
    // own bit. Example: input with only zone and ruleId gives -1 and 0xfffffffd and 0xffffbfff =
    // 0xffffbffd, so only bits 1 and 14 are clear.
    var mask0 = -1
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value; its bit is just cleared a
      // second time.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be skipped so the reader stays positioned at the next
          // name.
          reader.skipValue()
        }
        0 -> {
          // A present key holding an explicit JSON null still clears its bit, so the constructor
          // receives that null rather than falling back to the default.
          mobileToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          zone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          idfa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          idfv = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          androidId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          gaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          oaid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          pasteboard = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          androidVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          attributionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          imeiEncrypted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          ruleId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          acctGroupId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        else -> {
        }
      }
    }
    // This can only follow the loop: the reader reaches the closing brace once every name/value
    // pair has been consumed.
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<InlineObject3> = this.constructorRef ?:
        InlineObject3::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the looked-up signature: the 18 property values in declaration order, then
    // mask0 so properties whose bits are still set take their defaults, then null for the marker
    // parameter that singles out this constructor.
    return localConstructor.newInstance(
        mobileToken,
        zone,
        phone,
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

  override fun toJson(writer: JsonWriter, value: InlineObject3?) {
    // When the proxy handles the call, nothing is written by this method.
    if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject3JsonAdapter::class.java, 43780)) return
    // A null value is refused rather than written as JSON null; callers that need null output must
    // use the nullSafe wrapper named in the message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is always written, in the same order as the options table; null properties go
    // through the nullable adapters, and whether they show up as null depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("mobile_token")
    nullableStringAdapter.toJson(writer, value.mobileToken)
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
}
