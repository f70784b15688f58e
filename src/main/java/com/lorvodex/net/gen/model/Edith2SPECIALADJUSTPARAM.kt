/*
 * Holds one adjustable parameter, described by two name strings and a default, minimum and maximum
 * value. All five are nullable and null by default, and no check ties the default to the min and
 * max. Equality, hashing and text form cover all five fields in declaration order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class Edith2SPECIALADJUSTPARAM(
  @Json(name = "en_name")
  val enName: String? = null,
  @Json(name = "cn_name")
  val cnName: String? = null,
  @Json(name = "default_value")
  val defaultValue: Double? = null,
  @Json(name = "min_value")
  val minValue: Double? = null,
  @Json(name = "max_value")
  val maxValue: Double? = null
) : IEdith2SPECIALADJUSTPARAM {
  override fun equals(other: Any?): Boolean {
    // Robust hot-patch hook
    val proxy = PatchProxy.proxy1Para(other, this, Edith2SPECIALADJUSTPARAM::class.java, 41139)
    if(proxy.isSupported) {
      return proxy.result as Boolean
    }
    if (this === other) return true
    if (other !is Edith2SPECIALADJUSTPARAM) return false
    if (enName != other.enName) return false
    if (cnName != other.cnName) return false
    if (defaultValue != other.defaultValue) return false
    if (minValue != other.minValue) return false
    if (maxValue != other.maxValue) return false
    return true
  }

  override fun hashCode(): Int {
    var result = enName?.hashCode() ?: 0
    result = 31 * result + (cnName?.hashCode() ?: 0)
    result = 31 * result + (defaultValue?.hashCode() ?: 0)
    result = 31 * result + (minValue?.hashCode() ?: 0)
    // Each step multiplies by 31 before adding the next field's hash, with null counting as 0, so
    // equal instances give equal hashes.
    result = 31 * result + (maxValue?.hashCode() ?: 0)
    return result
  }

  override fun toString() =
      "Edith2SPECIALADJUSTPARAM(enName=$enName, cnName=$cnName, defaultValue=$defaultValue, minValue=$minValue, maxValue=$maxValue)"
}
