/*
 * Holds one note card that Gson fills from JSON, mapping snake_case keys to fields. Nested cover
 * and author objects carry their own validity checks, which check() combines.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Desc    : 卡片数据结构
 */
@Keep
@Parcelize
data class DianDianNoteCardBean(
    var id: String = "",
    var title: String = "",
    override var deeplink: String? = "",
    var content: String = "",
    @SerializedName("is_video")
    var isVideo: Boolean = false,
    @SerializedName("cover_info")
    var coverInfo: CoverInfo? = null,
    @SerializedName("author")
    var author: AuthorInfo? = null,
) : IDianDianCardBean {

    /**
     * Valid only with a non-empty id and with both nested objects present and passing their own
     * check; a null coverInfo or author makes the comparison with true false. Title, content and
     * deeplink are not checked.
     */
    override fun check(): Boolean {
        return id.isNotEmpty() && coverInfo?.check() == true && author?.check() == true
    }
}
