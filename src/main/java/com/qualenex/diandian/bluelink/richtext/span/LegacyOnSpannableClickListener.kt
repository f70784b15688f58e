/*
 * Callback that receives a clicked rich tag together with its type, content and deep link.
 */
package com.qualenex.diandian.bluelink.richtext.span

import com.qualenex.diandian.bean.richtag.IRichTagData

interface LegacyOnSpannableClickListener {
    fun onSpannableClick(
        richTag: IRichTagData,
        richType: String?,
        richContent: String?,
        deepLink: String?
    )
}
