/*
 * Reacts to the end of a card's completion animation by posting to the view. It goes on only if
 * the card is still in the page and its completionView is still this view. The card's resources
 * are then released, and a card that is still completing is marked awaitingFrame before the page
 * recomputes its state.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.anim.IXYAnimationView
import com.lorvodex.anim.SimpleAnimationListener
import com.lorvodex.anim.SupportedAnimType
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard

class CompletionAnimationListener(
    private val view: XYAnimationView,
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard
) : SimpleAnimationListener() {

        override fun onAnimationEnd(type: SupportedAnimType, animationView: IXYAnimationView?) {
            view.post {
                onCompletionAnimationEnd(page, card, view)
            }
        }

        private companion object {

            fun onCompletionAnimationEnd(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView
            ) {
                // Skip cards that were removed or now use another animation view
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.completionView !== animation) return
                DotsGeneratedImageElementPage.releaseCardOf(page, card)
                // releaseCardOf runs for every current card, even one no longer completing; only
                // completing cards go on to wait for a frame.
                if (card.isCompleting.not()) return
                card.awaitingFrame = true
                DotsGeneratedImageElementPage.updateCardStateOf(page, card)
            }
        }
    }
