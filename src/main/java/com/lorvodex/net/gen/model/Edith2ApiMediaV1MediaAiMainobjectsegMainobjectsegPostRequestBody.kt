/*
 * Wraps one nullable ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests value, null by default,
 * for Moshi to serialize through a generated adapter. equals first defers to PatchProxy when its
 * result reports support, then compares the requests values with their own equals.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public data class Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody(
  @Json(name="requests")
  public val requests: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests? = null
) {
  public override fun equals(other: Any?): Boolean {
    val patchProxyResult =
      PatchProxy.proxy1Para(other,this,Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody::class.java,35077)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Boolean
    }else {
      if (this === other) {
        return true
      }

      if (other !is Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody) {
        return false
      }

      if (requests != other.requests) {
        return false
      }

      return true
    }

  }

  /**
   * On a null requests this resolves to Kotlin's nullable hashCode and gives 0, so two empty
   * bodies hash alike.
   */
  public override fun hashCode(): Int = requests.hashCode()

  /**
   * 93 is only a starting capacity; the builder grows if requests prints longer.
   */
  public override fun toString(): String = buildString(93) {
      append("Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody").append("(")
      append("requests=").append(requests)
      append(")")
  }
}
