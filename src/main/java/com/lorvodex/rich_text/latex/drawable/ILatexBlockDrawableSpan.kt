package com.lorvodex.rich_text.latex.drawable

/**
 * 块级别的 Latex drawable span
 */
interface ILatexBlockDrawableSpan : ILatexDrawableSpan
