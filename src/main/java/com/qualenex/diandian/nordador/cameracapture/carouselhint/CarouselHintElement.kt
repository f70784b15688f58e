/*
 * Shows rotating hint text in a TextView with a vertical slide-and-fade switch. Each text from the
 * view model's hintFlow goes into a conflated channel. A single collector started in onCreate
 * plays one switch at a time and suspends until it ends. Primary events pause the view model and
 * secondary events resume it. onDestroy closes the channel, cancels the running animation and
 * drops the view.
 */
package com.qualenex.diandian.nordador.cameracapture.carouselhint

import android.view.View
import android.widget.TextView

import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement

import kotlin.reflect.KClass
import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CarouselHintElement : IFindViewByIdElement<CarouselHintModel, CarouselHintEvent, CarouselHintViewModel>() {

    /**
     * Set in onViewCreated and cleared in onDestroy, so the animation code re-reads it after each
     * suspension because it may be null by then.
     */
    private var hintView: TextView? = null
    // Only the latest pending hint is kept while an animation runs
    private val hintChannel = Channel<String>(Channel.CONFLATED)

    override fun getParentViewId(): Int = R.id.search_agent_carousel_hint_container

    override fun viewModelClass(): KClass<CarouselHintViewModel> = CarouselHintViewModel::class

    override fun onCreate() {
        super.onCreate()
        event.primaryEvents.onEach {
            viewModel.pause()
        }.launchIn(coroutineScope)

        event.secondaryEvents.onEach {
            viewModel.resume()
        }.launchIn(coroutineScope)

        // With one collector, animations never overlap: the next text is taken only after
        // performSwitchAnimation returns.
        coroutineScope.launch {
            hintChannel.receiveAsFlow().collect { newText ->
                performSwitchAnimation(newText)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hintChannel.close()
        hintView?.animate()?.cancel()
        hintView = null
    }

    override fun onViewCreated(view: View) {
        hintView = view.findViewById(R.id.search_agent_camera_hint_tv)
        coroutineScope.launch {
            // On a conflated channel trySend does not suspend, so slow animations never hold back
            // the hint flow; once the channel is closed the send just fails.
            viewModel.hintFlow.collect { text ->
                hintChannel.trySend(text)
            }
        }
    }

    private suspend fun performSwitchAnimation(newText: String) {
        val tv = hintView ?: return
        // The first hint is shown at once, without animating.
        if (tv.text.isNullOrEmpty()) {
            tv.text = newText
            return
        }

        // 动态测量高度，确保方向正确且安全
        val height = if (tv.height > 0) tv.height.toFloat() else tv.textSize

        // Suspends until the 200 ms exit animation ends; if the coroutine is cancelled, the
        // animator is stopped instead.
        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation {
                hintView?.animate()?.cancel()
            }
            tv.animate()
                .translationY(-height) // 向上滚走
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    if (cont.isActive) {
                        cont.resume(Unit)
                    }
                }
                .start()
        }

        val nextTv = hintView ?: return

        nextTv.text = newText
        // The new text starts below by the same distance: with a height of 48 px, the old text
        // leaves to -48 and the new one enters from +48.
        nextTv.translationY = height
        nextTv.alpha = 0f

        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation {
                hintView?.animate()?.cancel()
            }
            nextTv.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200)
                .withEndAction {
                    if (cont.isActive) {
                        cont.resume(Unit)
                    }
                }
                .start()
        }
    }

    companion object
}
