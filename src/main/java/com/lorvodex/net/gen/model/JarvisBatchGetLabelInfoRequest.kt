/*
 * Holds the label info request items sent as label_info_reqs, with equality and hashing based on
 * the array's contents. copy and equals first consult PatchProxy and return its result when it is
 * supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import java.util.Arrays

@JsonClass(generateAdapter = true)
class JarvisBatchGetLabelInfoRequest(
  @Json(name = "label_info_reqs")
  val labelInfoReqs: Array<JarvisBatchGetLabelInfoRequestItem>
):IJarvisBatchGetLabelInfoRequest{
    /**
     * The argument is required, and the new instance keeps the very array reference passed in.
     */
    fun copy(
        @Json(name = "label_info_reqs") labelInfoReqs: Array<JarvisBatchGetLabelInfoRequestItem>
    ): JarvisBatchGetLabelInfoRequest {
        val proxy = PatchProxy.proxy1Para(labelInfoReqs, this, JarvisBatchGetLabelInfoRequest::class.java, 44878)
        if (proxy.isSupported) {
            return proxy.result as JarvisBatchGetLabelInfoRequest
        }
        return JarvisBatchGetLabelInfoRequest(labelInfoReqs)
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, JarvisBatchGetLabelInfoRequest::class.java, 44880)
        var result: Boolean
        var returnValue: Any? = null
        var isProxy = false
        if(proxy.isSupported) {
            result = proxy.result as Boolean
            isProxy = true
            returnValue = result
        }
        if (isProxy) return returnValue as Boolean
        if (this === other) return true
        if (other is JarvisBatchGetLabelInfoRequest) {
            val request: JarvisBatchGetLabelInfoRequest = other
            // Arrays.equals compares element by element using each item's equals. So two requests
            // built from separate arrays of equal items are equal, where == on the arrays alone
            // would compare references.
            if (Arrays.equals(labelInfoReqs, request.labelInfoReqs)) return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Element-based, matching equals, so equal requests hash alike.
        return Arrays.hashCode(labelInfoReqs)
    }

    override fun toString(): String {
        return "JarvisBatchGetLabelInfoRequest(labelInfoReqs=${Arrays.toString(labelInfoReqs)})"
    }
}
