/*
 * Binds code block elements to a Spark page: each bind builds a new DotsCodeBlockSparkModel from
 * the element's info and content and hands it to the holder's page together with the holder's
 * adapter position.
 */
package com.lorvodex.dots.element.binder.code

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.element.binder.spark.XYSparkPage
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockElement
import com.lorvodex.dots.spark.DotsCodeBlockSparkModel

/**
 * Shows a code block through the Spark template that [DotsCodeBlockSparkModel] builds from the
 * block's info and content.
 */
class DotsCodeBlockElementBinder :
    PageViewBinder<DotsCodeBlockElement, XYSparkPage<DotsCodeBlockSparkModel>>() {

    /**
     * Each holder gets a new page; neither parent nor inflater is used to build it.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): XYSparkPage<DotsCodeBlockSparkModel> =
        XYSparkPage()

    override fun onBindViewHolder(holder: PageViewHolder<XYSparkPage<DotsCodeBlockSparkModel>>, item: DotsCodeBlockElement) {
        holder.page.bindModel(DotsCodeBlockSparkModel(item.info, item.content), holder.adapterPosition)
    }
}
