/*
 * Models JSON that holds a top-level "package" object for Gson, mapping its snake_case keys to
 * properties through SerializedName. Every field has an empty default.
 */
package com.lorvodex.dev.luke

import com.google.gson.annotations.SerializedName

data class DslEntity(
  @SerializedName("package")
  val packageInfo: Package = Package()
) {
  override fun toString(): String {
    return "DslEntity(package=$packageInfo)"
  }

  data class Package(
    @SerializedName("min_android_version")
    private val minAndroidVersion: String = "",
    @SerializedName("min_ios_version")
    private val minIOSVersion: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("version")
    val version: String = "",
    @SerializedName("description")
    val description: String = ""
  ) {
    /**
     * description is left out of this output, while both private min-version fields are printed.
     */
    override fun toString(): String {
      return "Package(minAndroidVersion=$minAndroidVersion, minIOSVersion=$minIOSVersion, name=$name, version=$version)"
    }
  }
}
