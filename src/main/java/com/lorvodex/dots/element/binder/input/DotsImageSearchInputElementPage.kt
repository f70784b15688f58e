/*
 * Shows an image-search input element as a single image and opens a full-screen preview when that
 * image is tapped. onBindContent checks that the view exists and that the URL is not empty, then
 * passes the looked-up views to showSingleImage. showSingleImage makes the single image visible,
 * hides the stacked card, loads the URL and registers a click listener that holds the element and
 * root view. buildPreviewParam runs only inside that listener, so tracking state and the message
 * id are read at click time, not at bind time. Every method first hands its arguments to
 * PatchProxy and returns early, or returns the proxy's result, when the proxy takes the call.
 */
package com.lorvodex.dots.element.binder.input

import android.view.View
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.widget.SingleImageView
import com.lorvodex.dots.element.widget.StackedImageCardView
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show

open class DotsImageSearchInputElementPage : DotsInputElementPage<DotsImageSearchInputElement>() {

    private fun buildPreviewParam(
        urls: List<String>,
        index: Int,
        element: DotsImageSearchInputElement,
        bubbleType: DotsBubbleType,
        positions: List<ImagePositionInfo>
    ): ImagePreviewParam {
        val patch = PatchProxy.proxy5Para(urls, index, element, bubbleType, positions,
            this, DotsImageSearchInputElementPage::class.java, 11355)
        if (patch.isSupported) {
            return patch.result as ImagePreviewParam
        }
        // Both the track helper and the message id come from page context, so they reflect
        // whatever message this page is bound to when the click happens.
        val trackHelper = consumerContext.trackHelper
        val messageInfo = messageInfoProvider.messageId
        // The same message id fills both messageId and answerMessageId, and answerMessageOrder stays 0.
        return ImagePreviewParam(
                photoList = urls,
                initialIndex = index,
                sourceContent = trackHelper.sourceName,
                pageStatus = trackHelper.pageStatus.value,
                messageId = messageInfo,
                answerMessageId = messageInfo,
                answerMessageOrder = 0,
                bubbleType = bubbleType.value,
                imagePositions = positions,
                imageIdMap = hashMapOf<String, String>().apply {
                    // The map gets an entry only when both the URL and the file id are non-empty.
                    // For example, URL "a" with file id "" leaves the map empty.
                    if (element.imageUrl.isNotEmpty() && element.imageFileId.isNotEmpty()) {
                        put(element.imageUrl, element.imageFileId)
                    }
                },
                noteId = element.noteId,
            )
    }

    override fun onBindContent(element: DotsImageSearchInputElement) {
        if (PatchProxy.proxyVoid1Para(element, this, DotsImageSearchInputElementPage::class.java, 11347)) {
            return
        }
        // Without a root view there is nothing to bind, so the call logs a warning and leaves the
        // page untouched.
        val rootView = view ?: run {
            dotsLogger.w(TAG, "onBindContent fail: rootView is null")
            return
        }

        val imageUrl = element.imageUrl
        // An empty URL stops binding before either image view is shown or hidden, so the views
        // keep their previous visibility.
        if (imageUrl.isEmpty()) {
            dotsLogger.w(TAG, "onBindContent fail: imageUrl is empty")
            return
        }

        // Both lookups may return null, and the non-null assertions below throw if the layout
        // lacks either id.
        val singleImageView = rootView.findViewById<SingleImageView>(R.id.single_image_view)
        val stackedImageCardView = rootView.findViewById<StackedImageCardView>(R.id.stacked_image_view)

        showSingleImage(singleImageView!!, stackedImageCardView!!, imageUrl, element, rootView)
    }

    /**
     * Each call replaces the previous click listener, so a rebound page previews only the latest
     * element.
     */
    private fun showSingleImage(singleImageView: SingleImageView, stackedImageCardView: StackedImageCardView, imageUrl: String, element: DotsImageSearchInputElement, rootView: View) {
        if (PatchProxy.proxyVoid5Para(singleImageView, stackedImageCardView, imageUrl, element, rootView, this, DotsImageSearchInputElementPage::class.java, 11353)) {
            return
        }
        dotsLogger.i(TAG, "showSingleImage")
        singleImageView.show()
        stackedImageCardView.hide()
        singleImageView.loadByUrl(imageUrl)
        singleImageView.setOnImageClickListener(object : SingleImageView.OnImageClickListener {
            override fun onImageClick(index: Int, imageUrl: String, imageView: View) {
                // Inside the anonymous listener, this and this.javaClass refer to the listener
                // object, not to the page.
                if (PatchProxy.proxyVoid3Para(index, imageUrl, imageView, this, this.javaClass, 11324)) {
                    return
                }
                dotsLogger.i(TAG, "onImageClick index:$index, url:$imageUrl")
                // getLocationOnScreen fills the array with the view's top-left x and y in screen
                // pixels.
                val location = IntArray(2)
                imageView.getLocationOnScreen(location)
                
                // Position is the center of the clicked view on screen
                val position = ImagePositionInfo(
                    centerX = location[0] + imageView.width / 2,
                    centerY = location[1] + imageView.height / 2,
                    width = imageView.width,
                    height = imageView.height
                )
                
                // If no preview service is found, the safe call skips the preview without logging.
                // The preview always gets a one-item list starting at index 0 with bubble type
                // SHORT, whatever index the click reported.
                ServiceLoader.create(IDotsImagePreviewService::class.java).getService()?.showImagePreview(
                    rootView.context,
                    buildPreviewParam(listOf(imageUrl), 0, element, DotsBubbleType.SHORT, listOf(position))
                )
            }
        })
    }

    override fun layoutResId(): Int {
        val patch = PatchProxy.proxy0Para(this, DotsImageSearchInputElementPage::class.java, 11346)
        if (patch.isSupported) {
            return patch.result as Int
        }
        // The layout is expected to contain both single_image_view and stacked_image_view.
        return R.layout.dots_element_input_image
    }

    companion object {
        private const val TAG = "DotsImageSearchInputElementPage"
    }
}
