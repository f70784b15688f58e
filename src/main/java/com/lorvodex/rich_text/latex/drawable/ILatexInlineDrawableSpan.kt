package com.lorvodex.rich_text.latex.drawable

/**
 * 行内级别的 Latex drawable span
 */
interface ILatexInlineDrawableSpan : ILatexDrawableSpan
