/*
 * Wraps the optional comments array of a response and gives it equality, hashing and text based on
 * the array's contents, where a plain array property would be compared by reference.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import java.util.Arrays

/**
 * Response
 */
@JsonClass(generateAdapter = true)
data class CommentSubCommentListResponse(@Json(name="comments") val comments: Array<CommentCommentInfo>? = null) {
    override fun equals(other: Any?): Boolean {
        val patch = PatchProxy.proxy1Para(other, this, CommentSubCommentListResponse::class.java,34943)
        if (patch.isSupported) {
            return patch.result as Boolean;
        } else {
            // Arrays.equals treats two null arrays as equal and otherwise compares elements
            // pairwise with equals.
            return this === other || other is CommentSubCommentListResponse && Arrays.equals(this.comments, other.comments)
        }
    }

    override fun hashCode(): Int {
        // The hash is computed from the contents, or is 0 for a null array, so instances that are
        // equal under equals also hash alike.
        return if (this.comments != null) this.comments.contentHashCode() else 0
    }

    override fun toString(): String {
        // Arrays.toString prints "null" when comments is null.
        return "CommentSubCommentListResponse(comments=" + Arrays.toString(this.comments) + ")"
    }
}
