/*
 * A parser built over a list of tag data with an optional label and config. It passes click
 * listeners through to the base class's setClickListener. Its pattern is looser than the
 * manager's: the bracketed type may contain '#' but not brackets.
 */
package com.qualenex.diandian.bluelink.richtext.parser

import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.config.HashTagConfig
import com.qualenex.diandian.bluelink.richtext.parser.base.AbstractRichParser
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener
import java.util.regex.Pattern

open class StandardRichParser(
    private val hashTag: List<IRichTagData>,
    private val label: String? = null,
    private val config: HashTagConfig? = null
) : AbstractRichParser() {

    fun bindClickListener(listener: OnSpannableClickListener<StandardRichParser>?) {
        // A null listener is passed to the base class as is.
        setClickListener(listener)
    }

    companion object {
        private val hashTagPattern: Pattern = Pattern.compile("#([^#\\[\\]]+)\\[([^\\[\\]]+)\\]#")
    }
}
