/*
 * Code block span holding its info string and a mutable body.
 */
package com.lorvodex.dots.element.output.markdown.code

import com.lorvodex.dots.element.output.markdown.DotsMarkdownBlockSpan

class DotsCodeBlockSpan(
    val info: String,
    var content: String
) : DotsMarkdownBlockSpan
