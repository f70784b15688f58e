/*
 * Shows the images of an image input element. Each item contributes its remote url, or its local
 * uri when the url is empty, and items with neither are dropped. Exactly one remaining image goes
 * into the single image view, two or more into the stacked card view, and the other view is
 * hidden. A click opens the preview service with all of these urls, starting at the clicked image
 * in the single case and at the first image for the stack.
 */
package com.lorvodex.dots.element.binder.input

import android.view.View
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.widget.SingleImageView
import com.lorvodex.dots.element.widget.StackedImageCardView
import com.lorvodex.rebeka.dots.R
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show

/**
 * Input bubble for images the user sent: one image shows in the single view, more in the stacked
 * cards; a click opens the preview of all of them.
 */
open class DotsImageInputElementPage : DotsInputElementPage<DotsImageInputElement>() {

    override fun onBindContent(element: DotsImageInputElement) {
        val rootView = view ?: return
        // E.g. three items where one has only a local uri and one has neither give a list of two
        // entries.
        val urls = element.imageItems.map { it.url.ifEmpty { it.localUri } }.filter { it.isNotEmpty() }
        // With no usable entry neither view is touched, so both keep the visibility they had
        // before.
        if (urls.isEmpty()) return
        val singleImageView = rootView.findViewById<SingleImageView>(R.id.single_image_view)
        val stackedImageCardView = rootView.findViewById<StackedImageCardView>(R.id.stacked_image_view)
        if (urls.size == 1) {
            stackedImageCardView.hide()
            singleImageView.show()
            singleImageView.loadByUrl(urls[0])
            singleImageView.setOnImageClickListener { index, _, _ -> showPreview(rootView, urls, index, element) }
        } else {
            singleImageView.hide()
            stackedImageCardView.show()
            stackedImageCardView.setImageUrls(urls)
            stackedImageCardView.setOnCardClickListener { _, _ -> showPreview(rootView, urls, 0, element) }
        }
    }

    private fun showPreview(rootView: View, urls: List<String>, index: Int, element: DotsImageInputElement) {
        // If no preview service is registered, getService returns null and the click does nothing.
        ServiceLoader.create(IDotsImagePreviewService::class.java).getService()?.showImagePreview(
            rootView.context,
            ImagePreviewParam(
                photoList = urls,
                initialIndex = index,
                messageId = messageInfoProvider.messageId,
                imageIdMap = hashMapOf<String, String>().apply {
                    // Only items with both a url and a fileId are mapped, keyed by url; images
                    // known only by local uri get no entry.
                    element.imageItems.forEach { if (it.url.isNotEmpty() && it.fileId.isNotEmpty()) put(it.url, it.fileId) }
                },
                imageSource = element.imageSource,
                clickedIndex = index
            )
        )
    }

    override fun layoutResId(): Int = R.layout.dots_element_input_image
}
