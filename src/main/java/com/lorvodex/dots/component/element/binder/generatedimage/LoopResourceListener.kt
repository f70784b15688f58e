/*
 * Handles the result of loading a card's looping animation resource. Both outcomes are posted to
 * the view and are ignored once the card is gone from the page or its loadingView is another view.
 * Success marks the loop as started. Failure logs a warning, releases the loading view and marks
 * the card idle. Either way, the page then recomputes the card's state from these flags.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.anim.IResourceLoadListener
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard
import com.lorvodex.xhs.log.XHSLog

class LoopResourceListener(
    private val view: XYAnimationView,
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard
) : IResourceLoadListener {

        override fun onResourceLoaded() {
            view.post {
                onLoopAnimationLoaded(page, card, view)
            }
        }

        override fun onResourceLoadFailed(e: Throwable) {
            view.post {
                onLoopAnimationLoadFailed(page, card, view, e)
            }
        }

        private companion object {

            fun onLoopAnimationLoaded(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView
            ) {
                // This guards against a late callback from a load started before the card was
                // removed or given a new loadingView.
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.loadingView !== animation) return
                card.isLoopStarted = true
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            }

            fun onLoopAnimationLoadFailed(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView,
                error: Throwable
            ) {
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.loadingView !== animation) return
                XHSLog.warn("DotsGeneratedImageElementPage", "Failed to load looping animation: ${error.message}")
                DotsGeneratedImageElementPage.releaseLoadingOf(page, card)
                card.idle = true
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            }
        }
    }
