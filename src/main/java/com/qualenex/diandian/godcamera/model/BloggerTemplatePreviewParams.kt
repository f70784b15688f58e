/*
 * Flattens a BloggerPick into non-null string fields so it can travel as a Parcelable, and
 * rebuilds a BloggerPick from them. The nested author is split into three author-prefixed fields.
 */
package com.qualenex.diandian.godcamera.model

import android.os.Parcelable
import com.qualenex.diandian.godcamera.bean.AuthorInfo
import com.qualenex.diandian.godcamera.bean.BloggerPick
import kotlinx.parcelize.Parcelize

/**
 * 博主模板预览参数（Parcelable）。
 */
@Parcelize
data class BloggerTemplatePreviewParams(
    val templateId: String = "",
    val fileUrl: String = "",
    val authorUserId: String = "",
    val authorNickname: String = "",
    val authorSchema: String = "",
    val icon: String = "",
    val source: String = "",
    val prompt: String = "",
    val localFilePath: String = "",
    val sugType: String = "",
    val content: String = "",
) : Parcelable {

    /**
     * Every field here is already non-null, so a round trip through fromBloggerPick turns null
     * values into empty strings and always creates an AuthorInfo, even when the original pick had
     * no author.
     */
    fun toBloggerPick(): BloggerPick = BloggerPick(
        templateId = templateId,
        fileUrl = fileUrl,
        author = AuthorInfo(
            userId = authorUserId,
            nickname = authorNickname,
            schema = authorSchema
        ),
        icon = icon ?: "",
        source = source,
        prompt = prompt,
        localFilePath = localFilePath,
        sugType = sugType,
        content = content
    )

    companion object {
        fun fromBloggerPick(pick: BloggerPick): BloggerTemplatePreviewParams {
            // A null author yields empty strings for all three author fields.
            val author = pick.author
            return BloggerTemplatePreviewParams(
                templateId = pick.templateId ?: "",
                fileUrl = pick.fileUrl ?: "",
                authorUserId = author?.userId ?: "",
                authorNickname = author?.nickname ?: "",
                authorSchema = author?.schema ?: "",
                icon = pick.icon ?: "",
                source = pick.source ?: "",
                prompt = pick.prompt ?: "",
                localFilePath = pick.localFilePath ?: "",
                sugType = pick.sugType ?: "",
                content = pick.content ?: ""
            )
        }
    }
}
