/*
 * Handles the result of loading a card's completion animation resource. Both outcomes are posted
 * to the view and are dropped if the card has left the page or its completionView is now another
 * view. On success the page watches the animation and refreshes the card. On failure it logs a
 * warning, releases the card and sets awaitingFrame, so the card moves on without the animation.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.anim.IResourceLoadListener
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard
import com.lorvodex.xhs.log.XHSLog

class CompletionResourceListener(
    private val view: XYAnimationView,
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard
) : IResourceLoadListener {

        override fun onResourceLoaded() {
            view.post {
                onCompletionAnimationLoaded(page, card, view)
            }
        }

        override fun onResourceLoadFailed(e: Throwable) {
            view.post {
                onCompletionAnimationLoadFailed(page, card, view, e)
            }
        }

        private companion object {

            fun onCompletionAnimationLoaded(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView
            ) {
                // This guards against a late callback from a load started before the card was
                // removed or given a new completion view.
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.completionView !== animation) return
                DotsGeneratedImageElementPage.watchCardAnimationOf(page, card, animation)
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            }

            fun onCompletionAnimationLoadFailed(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView,
                error: Throwable
            ) {
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.completionView !== animation) return
                XHSLog.warn("DotsGeneratedImageElementPage", "Failed to load completion animation: ${error.message}")
                DotsGeneratedImageElementPage.releaseCardOf(page, card)
                card.awaitingFrame = true
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            }
        }
    }
