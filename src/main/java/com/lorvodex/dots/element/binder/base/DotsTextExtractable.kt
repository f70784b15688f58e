/*
 * Dots-local text-extraction contract that re-declares the component-level interface, keeps its
 * streaming-metrics default and requires extractText.
 */
package com.lorvodex.dots.element.binder.base

/**
 * 把元素组件的可见文本暴露给上层。
 *
 */
interface DotsTextExtractable : com.lorvodex.dots.component.element.DotsTextExtractable {
    override fun contributesToStreamingTextMetrics(): Boolean = super.contributesToStreamingTextMetrics()

    override fun extractText(): String
}
