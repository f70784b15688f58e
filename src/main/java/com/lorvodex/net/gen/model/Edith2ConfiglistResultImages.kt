/*
 * Describes one result image: an origin file id, a result URL, a uni key and an array of texts,
 * each optional and null by default. Equality, hashing and toString handle the array by content
 * through java.util.Arrays, while the strings use ordinary comparison.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Arrays

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistResultImages(
  @Json(name = "origin_file_id")
  public val originFileId: String? = null,
  @Json(name = "cv_result_url")
  public val cvResultUrl: String? = null,
  @Json(name = "uni_key")
  public val uniKey: String? = null,
  @Json(name = "cv_texts")
  public val cvTexts: Array<String>? = null
) {
  /**
   * Returns the PatchProxy answer when it is supported. Otherwise it compares field by field and
   * stops at the first difference.
   */
  public override fun equals(other: Any?): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Edith2ConfiglistResultImages::class.java,
        37419)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    if (other !is Edith2ConfiglistResultImages) return false

    if (this.originFileId != other.originFileId) return false
    if (this.cvResultUrl != other.cvResultUrl) return false
    if (this.uniKey != other.uniKey) return false
    if (!Arrays.equals(this.cvTexts, other.cvTexts)) return false

    return true
  }

  public override fun hashCode(): Int {
    // Each step multiplies by 31 and adds the next field's hash, using 0 for null. With only
    // uniKey set, the result is 31 * uniKey.hashCode(); with every field null, it is 0.
    var result = 0
    result = 31 * result + (originFileId?.hashCode() ?: 0)
    result = 31 * result + (cvResultUrl?.hashCode() ?: 0)
    result = 31 * result + (uniKey?.hashCode() ?: 0)
    result = 31 * result + (cvTexts?.let(Arrays::hashCode) ?: 0)

    return result
  }

  public override fun toString(): String {
    val result = StringBuilder("Edith2ConfiglistResultImages")
    result.append("(")
    result.append("originFileId=")
    result.append(originFileId)
    result.append(", ")
    result.append("cvResultUrl=")
    result.append(cvResultUrl)
    result.append(", ")
    result.append("uniKey=")
    result.append(uniKey)
    result.append(", ")
    result.append("cvTexts=")
    result.append(cvTexts?.let(Arrays::toString))
    result.append(')')

    return result.toString()
  }
}
