/*
 * Pairs an upload source, a token and a tag. The object is valid only when both source and token
 * are non-empty. isPush is true when the source matches one of three push source tags. The tag
 * plays no part in either check.
 */
package com.lorvodex.xhs.xysalvage.internal

import android.text.TextUtils
import com.lorvodex.xhs.xysalvage.Request

class SourceToken(val source: String, val token: String, val tag: String) {

    val isValid: Boolean get() = !TextUtils.isEmpty(source) && !TextUtils.isEmpty(token)

    /**
     * 适用于业务方向推送平台push文件的场景
     */
    val isPush: Boolean
        get() = Request.Source.PUSH_FILE.tag == source ||
                Request.Source.PUSH_LOG.tag == source ||
                Request.Source.PUSH_CUSTOM.tag == source

    override fun toString(): String {
        return "SourceToken(source='$source', token='$token', tag='$tag', isValid=$isValid, isPush=$isPush)"
    }


}
