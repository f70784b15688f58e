/*
 * Describes a comment card that can travel between Android components as a Parcelable and is
 * validated through check() before use.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DianDianCommentCardBean(
    var id: String = "",
    var content: String = "",
    override var deeplink: String? = "",
    var pictures: List<CoverInfo> = emptyList(),
    var audio: AudioInfo? = null,
    var note: ExtraInfo? = null,
    @SerializedName("author") var author: AuthorInfo? = null,
    @SerializedName("rich_content") var richContent: RichContent? = null,
) : Parcelable, IDianDianCardBean {
    override fun check(): Boolean {
        // Needs a non-empty id and a present, valid author and note; a null audio or richContent
        // passes, but a present one must pass its own check.
        return id.isNotEmpty() && author?.check() == true && note?.check() == true
                && audio?.check() ?: true && richContent?.check() ?: true
    }
}
