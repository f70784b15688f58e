/*
 * Wraps a nullable array of JarvisVideoTemplateBanner under the JSON key videoTemplateBanners.
 * equals, hashCode and toString work on the array's contents rather than its identity, so two
 * models holding separately built but equal arrays compare equal and hash alike.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class JarvisVideoTemplateBannerModel(
  @Json(name = "videoTemplateBanners")
  override val videoTemplateBanners: Array<JarvisVideoTemplateBanner>? = null
) : IJarvisVideoTemplateBannerModel {
  override fun equals(other: Any?): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, JarvisVideoTemplateBannerModel::class.java, 52200)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    // Arrays.equals treats two null arrays as equal and compares the elements with each banner's
    // equals.
    return other is JarvisVideoTemplateBannerModel &&
        java.util.Arrays.equals(this.videoTemplateBanners, other.videoTemplateBanners)
  }

  override fun hashCode(): Int {
    var result = videoTemplateBanners ?.contentHashCode() ?: 0
    return result
  }

  override fun toString(): String {
    return "JarvisVideoTemplateBannerModel(videoTemplateBanners=${videoTemplateBanners?.contentToString()})"
  }
}
