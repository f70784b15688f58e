/*
 * Table block span whose table info stays null until assigned.
 */
package com.lorvodex.dots.element.output.markdown.table

import com.lorvodex.dots.element.output.markdown.DotsMarkdownBlockSpan

class DotsTableBlockSpan : DotsMarkdownBlockSpan {
    var tableInfo: DotsTableInfo? = null
}
