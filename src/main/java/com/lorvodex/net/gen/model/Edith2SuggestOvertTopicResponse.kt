/*
 * Holds the suggested topics as a nullable array. Copy, equality, hash and string forms are
 * written out so that they work on array contents rather than array identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
class Edith2SuggestOvertTopicResponse(
    @Json(name = "topics")
    val topics: Array<Edith2SuggestOvertTopic>? = null
) : IEdith2SuggestOvertTopicResponse {

    fun copy(@Json(name = "topics") topics: Array<Edith2SuggestOvertTopic>?): Edith2SuggestOvertTopicResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(topics, this, Edith2SuggestOvertTopicResponse::class.java, 41576)
        if (result.isSupported) {
            return result.result as Edith2SuggestOvertTopicResponse
        }
        return Edith2SuggestOvertTopicResponse(topics)
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Edith2SuggestOvertTopicResponse::class.java, 41577)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // contentEquals treats two null arrays as equal and compares elements pairwise, so equal
        // topics held in distinct arrays still match.
        return this === other || other is Edith2SuggestOvertTopicResponse &&
            topics.contentEquals(other.topics)
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, which agrees with the null case of equals.
        return topics?.contentHashCode() ?: 0
    }

    override fun toString(): String {
        // contentToString prints the elements, or "null" for a null array.
        return "Edith2SuggestOvertTopicResponse(topics=${topics.contentToString()})"
    }
}
