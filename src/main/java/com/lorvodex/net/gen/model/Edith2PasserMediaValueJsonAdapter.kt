/*
 * Converts JSON objects with the keys status, media, medias and feature to and from
 * Edith2PasserMediaValue. Each value is handled by a nested Moshi adapter obtained once at
 * construction. fromJson reads keys in any order into locals and records in a bit mask which keys
 * appeared, then builds the object through the Kotlin default-arguments constructor, which it
 * caches after the first lookup. toJson writes the four keys in a fixed order. Both methods first
 * ask PatchProxy and return early when it handles the call.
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
import java.math.BigDecimal

class Edith2PasserMediaValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2PasserMediaValue>() {
  /**
   * Option indexes 0 to 3 must match the when branches in fromJson and the mask bit each branch
   * clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "media", "medias", "feature")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "status")

  private val nullableEdith2PasserMediaMediaAdapter: JsonAdapter<Edith2PasserMediaMedia?> =
      moshi.adapter(Edith2PasserMediaMedia::class.java, emptySet(), "media")

  private val nullableArrayOfEdith2PasserMediaMediasAdapter: JsonAdapter<Array<Edith2PasserMediaMedias>?> =
      moshi.adapter(Types.arrayOf(Edith2PasserMediaMedias::class.java), emptySet(), "medias")

  private val nullableEdith2PasserMediaFeatureAdapter: JsonAdapter<Edith2PasserMediaFeature?> =
      moshi.adapter(Edith2PasserMediaFeature::class.java, emptySet(), "feature")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaValue>? = null

  override fun fromJson(reader: JsonReader): Edith2PasserMediaValue {
    // Robust hot-patch hook
    val proxy = PatchProxy.proxy1Para(reader, this, Edith2PasserMediaValueJsonAdapter::class.java, 41080)
    if(proxy.isSupported) {
      return proxy.result as Edith2PasserMediaValue
    }
    var status: BigDecimal? = null
    var media: Edith2PasserMediaMedia? = null
    var medias: Array<Edith2PasserMediaMedias>? = null
    var feature: Edith2PasserMediaFeature? = null
    // Bits still set tell the default constructor which parameters to default
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed instead of the default.
          // A repeated key overwrites the earlier value.
          status = nullableBigDecimalAdapter.fromJson(reader)
          mask = mask and 0xfffffffeL.toInt()
        }
        1 -> {
          media = nullableEdith2PasserMediaMediaAdapter.fromJson(reader)
          mask = mask and 0xfffffffdL.toInt()
        }
        2 -> {
          medias = nullableArrayOfEdith2PasserMediaMediasAdapter.fromJson(reader)
          mask = mask and 0xfffffffbL.toInt()
        }
        3 -> {
          feature = nullableEdith2PasserMediaFeatureAdapter.fromJson(reader)
          mask = mask and 0xfffffff7L.toInt()
        }
      }
    }
    reader.endObject()
    var localConstructor: Constructor<Edith2PasserMediaValue>? = constructorRef
    if (localConstructor == null) {
      localConstructor = Edith2PasserMediaValue::class.java.getDeclaredConstructor(BigDecimal::class.java,
          Edith2PasserMediaMedia::class.java, Array<Edith2PasserMediaMedias>::class.java,
          Edith2PasserMediaFeature::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    return localConstructor.newInstance(status, media, medias, feature, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2PasserMediaValue?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, Edith2PasserMediaValueJsonAdapter::class.java, 41081)) {
      return
    }
    requireNotNull(value) {
      "value was null! Wrap in .nullSafe() to write nullable values."
    }
    writer.beginObject()
    writer.name("status")
    nullableBigDecimalAdapter.toJson(writer, value.status)
    writer.name("media")
    nullableEdith2PasserMediaMediaAdapter.toJson(writer, value.media)
    writer.name("medias")
    nullableArrayOfEdith2PasserMediaMediasAdapter.toJson(writer, value.medias)
    writer.name("feature")
    nullableEdith2PasserMediaFeatureAdapter.toJson(writer, value.feature)
    writer.endObject()
  }

  override fun toString(): String {
    // Capacity 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the
    // closing parenthesis.
    return buildString(44) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaValue").append(')') 
    }
  }
}
