/*
 * Renders rich-text data as text by taking asString of its data field.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.RichTextData

object RichTextDataToText : (RichTextData) -> CharSequence {
    override fun invoke(data: RichTextData): CharSequence {
        return data.data.asString
    }
}
