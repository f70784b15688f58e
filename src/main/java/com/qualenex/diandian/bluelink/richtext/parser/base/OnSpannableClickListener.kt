/*
 * Click callback for parsed rich text: onViewClick must be implemented, while onTagClick has an
 * empty default body.
 */
package com.qualenex.diandian.bluelink.richtext.parser.base

import android.view.View

import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.entity.HashTag

interface OnSpannableClickListener<T : AbstractRichParser> {
    fun onViewClick(parser: T, view: View?, data: IRichTagData)

    fun onTagClick(view: Any?, parser: T?, type: String?, content: String?, data: HashTag?) {}
}
