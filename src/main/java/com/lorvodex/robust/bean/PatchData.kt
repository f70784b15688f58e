/*
 * Wraps a patch list response: the Patch items plus app version, abi, base type, invalid versions
 * and rules. toString builds a log dump, and equals and hashCode cover all seven constructor
 * properties, comparing items through Patch's own equality.
 */
package com.lorvodex.robust.bean

import com.google.gson.annotations.SerializedName

data class PatchData(
  @SerializedName("items")
  val items: List<Patch>? = null,

  @SerializedName("appVersionCode")
  val appVersionCode: Int = 0,

  @SerializedName("appVersionName")
  val appVersionName: String? = null,

  @SerializedName("abi")
  val abi: String? = null,

  @SerializedName("baseType")
  @BaseType
  val baseType: Int,

  @SerializedName("invalidVersions")
  val invalidVersions: List<String>? = null,

  @SerializedName("ruleInfo")
  val ruleInfo: List<Rules>? = null
) {

  /**
   * A null list gives "null" while an empty list gives an empty string.
   */
  private fun invalidPatchToStr(): String {
    return invalidVersions?.joinToString(",") ?: "null"
  }

  override fun toString(): String {
    return StringBuilder().apply {
      append("\n")
      append("appVersionCode: $appVersionCode\n")
      append("appVersionName: $appVersionName\n")
      append("abi: $abi\n")
      append("baseType: $baseType\n")
      // Both a null and an empty list print null: the safe call yields null, which the template
      // renders as text.
      append("invalidVersions: ${if (invalidVersions?.isEmpty() == true) "null" else invalidVersions?.joinToString(
          ",")}\n")
      append("items: \n")
      // Each Patch string ends with a newline, so every separator starts on its own line.
      append("${if (items?.isEmpty() == true) "null" else items?.joinToString(
          "-------------------\n")}")
    }.toString()
  }

  /**
   * Items compare with Patch.equals, so lists whose patches differ only in status or strategy
   * fields count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is PatchData) return false

    if (items != other.items) return false
    if (appVersionCode != other.appVersionCode) return false
    if (appVersionName != other.appVersionName) return false
    if (abi != other.abi) return false
    if (baseType != other.baseType) return false
    if (invalidVersions != other.invalidVersions) return false
    if (ruleInfo != other.ruleInfo) return false

    return true
  }

  override fun hashCode(): Int {
    var result = items?.hashCode() ?: 0
    result = 31 * result + appVersionCode
    result = 31 * result + (appVersionName?.hashCode() ?: 0)
    result = 31 * result + (abi?.hashCode() ?: 0)
    result = 31 * result + baseType
    result = 31 * result + (invalidVersions?.hashCode() ?: 0)
    result = 31 * result + (ruleInfo?.hashCode() ?: 0)
    return result
  }
}
