/*
 * A success callback for one card's image load. It drops stale results, results with no element or
 * outside the loading state, and null image info. Otherwise it marks the card ready and hides its
 * placeholder. It then refreshes the state of a completing card, or starts the loop for any other
 * card.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import android.graphics.drawable.Animatable
import android.view.View
import com.facebook.imagepipeline.image.ImageInfo
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard
import com.lorvodex.dots.entities.common.DotsImageInfo

class ImageLoadedCallback(
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard,
    private val info: DotsImageInfo
) : (String?, ImageInfo?, Animatable?) -> Unit {

        /**
         * The info parameter shadows the field, so the url check must read this.info.
         */
        override fun invoke(url: String?, info: ImageInfo?, animatable: Animatable?) {
            // Ignore results for cards that were removed or rebound to another image
            if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not() || card.url != this.info.url) return
            val element = DotsGeneratedImageElementPage.elementOf(page) ?: return
            if (!DotsGeneratedImageElementPage.isLoadingOf(page, element)) return
            if (info == null) return
            card.isReady = true
            card.binding.placeholderView.visibility = View.GONE
            if (card.isCompleting) {
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            } else {
                DotsGeneratedImageElementPage.startLoopOf(page, card)
            }
        }
    }
