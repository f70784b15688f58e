/*
 * Declares the deep link, content, type fields and optional default text of a rich tag.
 */
package com.qualenex.diandian.bluelink.richtext.base

interface IRichTagData {
    val deepLink: String?
    val richContent: String?

    val richType: String?
    val richConfigTypeFix: String?

    fun getDefaultRichText(): String? = null
}
