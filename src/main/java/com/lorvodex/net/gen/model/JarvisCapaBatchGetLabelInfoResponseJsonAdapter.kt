/*
 * Converts between a JSON object and JarvisCapaBatchGetLabelInfoResponse, with one Moshi array
 * adapter for each of the keys "locations", "users" and "goods". fromJson reads the keys in any
 * order, skips unknown ones and clears one mask bit per key it reads. It then passes the three
 * arrays and the mask to Kotlin's default-arguments constructor, which is found by reflection once
 * and cached in constructorRef. toJson always writes all three names in a fixed order. Each
 * direction first asks PatchProxy and returns early when it handles the call.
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

/**
 * 批量获取标签信息接口响应的 JSON 适配器
 */
public class JarvisCapaBatchGetLabelInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisCapaBatchGetLabelInfoResponse>() {
  /**
   * The order here fixes the indices used in fromJson: locations is 0, users is 1 and goods is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locations", "users", "goods")

  private val nullableArrayOfJarvisLocationDescInfoAdapter:
      JsonAdapter<Array<JarvisLocationDescInfo>?> =
      moshi.adapter(Types.arrayOf(JarvisLocationDescInfo::class.java), emptySet(),
      "locations")

  private val nullableArrayOfJarvisCapaUserInfoAdapter: JsonAdapter<Array<JarvisCapaUserInfo>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaUserInfo::class.java), emptySet(), "users")

  private val nullableArrayOfJarvisCapaGoodInfoAdapter: JsonAdapter<Array<JarvisCapaGoodInfo>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaGoodInfo::class.java), emptySet(), "goods")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaBatchGetLabelInfoResponse>? = null

  override fun fromJson(reader: JsonReader): JarvisCapaBatchGetLabelInfoResponse {
    val proxy45330 = PatchProxy.proxy1Para(reader, this,
            JarvisCapaBatchGetLabelInfoResponseJsonAdapter::class.java, 45330)
    if (proxy45330.isSupported) {
      return (proxy45330.result as JarvisCapaBatchGetLabelInfoResponse)
    }
    var locations: Array<JarvisLocationDescInfo>? = null
    var users: Array<JarvisCapaUserInfo>? = null
    var goods: Array<JarvisCapaGoodInfo>? = null
    // Bit n stays set while parameter n is still unread, so the constructor uses its default for
    // it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          locations = nullableArrayOfJarvisLocationDescInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          users = nullableArrayOfJarvisCapaUserInfoAdapter.fromJson(reader)
          // Reading locations and goods but not users gives -1 and 0xfffffffe and 0xfffffffb = -6
          // (0xfffffffa). Bit 1 is still set, so users keeps its null default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          goods = nullableArrayOfJarvisCapaGoodInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match that constructor exactly: three array classes, the primitive
    // int mask and the marker class, in declaration order.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        JarvisCapaBatchGetLabelInfoResponse::class.java.getDeclaredConstructor(
            Array<JarvisLocationDescInfo>::class.java, 
            Array<JarvisCapaUserInfo>::class.java, Array<JarvisCapaGoodInfo>::class.java, 
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The null at the end fills the marker parameter.
    return localConstructor.newInstance(
        locations, 
        users, goods, 
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaBatchGetLabelInfoResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            JarvisCapaBatchGetLabelInfoResponseJsonAdapter::class.java, 45333)) {
      return
    }
    // Null is rejected here, not written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every name is written even when its array is null; the array adapter decides how a null is
    // written.
    writer.beginObject()
    writer.name("locations")
    nullableArrayOfJarvisLocationDescInfoAdapter.toJson(writer, value.locations)
    writer.name("users")
    nullableArrayOfJarvisCapaUserInfoAdapter.toJson(writer, value.users)
    writer.name("goods")
    nullableArrayOfJarvisCapaGoodInfoAdapter.toJson(writer, value.goods)
    writer.endObject()
  }

  /**
   * 57 is the exact length: 21 characters for "GeneratedJsonAdapter(", 35 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("JarvisCapaBatchGetLabelInfoResponse").append(')') }
}
