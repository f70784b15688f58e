/*
 * A hierarchy listener for one card. Each time a child is added to the watched group, it passes
 * that child, with the card, animation view and page, to
 * DotsGeneratedImageElementPage.attachFrameListenerOf. Removals do nothing.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import android.view.View
import android.view.ViewGroup
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageElementPage.ImageCard

class AwaitCompletionFrameListener(
    private val card: ImageCard,
    private val animationView: XYAnimationView,
    private val page: DotsGeneratedImageElementPage
) : ViewGroup.OnHierarchyChangeListener {

        override fun onChildViewAdded(parent: View?, child: View?) {
            DotsGeneratedImageElementPage.attachFrameListenerOf(card, animationView, page, child)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) = Unit
    }
