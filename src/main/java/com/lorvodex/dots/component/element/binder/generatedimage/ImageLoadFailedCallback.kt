/*
 * A failure callback for one card's image load. It shows the card's failed state only when the
 * card is still listed, still bound to the same url, the page has an element and that element is
 * still loading.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard
import com.lorvodex.dots.entities.common.DotsImageInfo

class ImageLoadFailedCallback(
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard,
    private val info: DotsImageInfo
) : (String?, Throwable?) -> Unit {

        override fun invoke(url: String?, throwable: Throwable?) {
            // Ignore results for cards that were removed or rebound to another image
            if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not() || card.url != this.info.url) return
            val element = DotsGeneratedImageElementPage.elementOf(page) ?: return
            if (!DotsGeneratedImageElementPage.isLoadingOf(page, element)) return
            DotsGeneratedImageElementPage.showFailedOf(page, card)
        }
    }
