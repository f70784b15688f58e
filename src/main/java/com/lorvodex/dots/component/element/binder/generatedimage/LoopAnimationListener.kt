/*
 * On each repeat of a card's loading animation, it posts to the view and restarts the loop through
 * startLoopOf only when every gate passes. The card must still be listed and own this loading
 * view, and the page must be resumed. The card must also be completing and ready, with its
 * completion done or awaiting a frame. Any failed gate leaves the animation alone.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.anim.IXYAnimationView
import com.lorvodex.anim.SimpleAnimationListener
import com.lorvodex.anim.SupportedAnimType
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard

class LoopAnimationListener(
    private val view: XYAnimationView,
    private val page: DotsGeneratedImageElementPage,
    private val card: ImageCard
) : SimpleAnimationListener() {

        override fun onAnimationRepeat(type: SupportedAnimType, animationView: IXYAnimationView?) {
            view.post {
                onLoopAnimationEnd(page, card, view)
            }
        }

        private companion object {

            fun onLoopAnimationEnd(
                page: DotsGeneratedImageElementPage,
                card: ImageCard,
                animation: XYAnimationView
            ) {
                if (DotsGeneratedImageElementPage.cardsOf(page).contains(card).not()) return
                if (card.loadingView !== animation) return
                if (!DotsGeneratedImageElementPage.isResumedOf(page)) return
                if (!card.isCompleting) return
                if (card.isReady.not()) return
                // For example, a card that is completing and ready, with completionDone and
                // awaitingFrame both false, returns here.
                if (!card.completionDone && !card.awaitingFrame) return
                DotsGeneratedImageElementPage.startLoopOf(page, card)
            }
        }
    }
