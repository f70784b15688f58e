package com.lorvodex.dots.element.output.markdown

/**
 * 标记Markdown内容中的块级元素（如 table、code block等），正文可能有多个DotsMarkdownBlockSpan
 */
interface DotsMarkdownBlockSpan
