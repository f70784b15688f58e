/*
 * Hosts the entity-question input bar as a page. It seeds the page's data with the constructor
 * params, inflates a container layout, registers the input bar element as a child in onCreate, and
 * relays that element's payload and dismissal events into the page's own event. The bar's view is
 * only attached in onViewCreated, and only when the inflated container is a ViewGroup.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DotsAioEntityQuestionPage(
    val params: DotsAioEntityQuestionParams,
    trackHelper: IDotsTrackHelper,
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context
) : IViewPage<DotsAioEntityQuestionParams, DotsAioEntityQuestionEvent, DotsAioEntityQuestionViewModel>() {

    /**
     * Built once per page; the same instance is registered as a child in onCreate and supplies the
     * view added in onViewCreated.
     */
    private val inputBarElement = DotsAioEntityQuestionInputBarElement(trackHelper)

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun getContext(): Context = mContext

    /**
     * Starts as Success holding the constructor params, and nothing in this class updates it
     * afterwards.
     */
    override fun createDataFlow(): MutableStateFlow<DataState.Success<DotsAioEntityQuestionParams>> {
        return MutableStateFlow(DataState.Success(params))
    }

    override fun viewModelClass(): KClass<DotsAioEntityQuestionViewModel> {
        return DotsAioEntityQuestionViewModel::class
    }

    override fun createView(context: Context, dataView: ViewGroup?): View {
        // attachToRoot is false, so dataView only supplies layout params and the returned root is
        // not yet added to it.
        return LayoutInflater.from(context).inflate(R.layout.dots_aio_entity_question_input, dataView, false)
    }

    override fun onCreate() {
        super.onCreate()
        this.addChild(inputBarElement) { it }
        // Forward the input bar's events to this page's own event flows.
        inputBarElement.event.payloads
            .onEach(event.payloadFlow::emit)
            .launchIn(coroutineScope)
        // Dismissals go to the signal flow and payloads to the payload flow; both collections stop
        // when coroutineScope is cancelled.
        inputBarElement.event.dismissals
            .onEach(event.signalFlow::emit)
            .launchIn(coroutineScope)
    }

    override fun onViewCreated(view: View) {
        // If the layout root is not a ViewGroup, the input bar is silently never shown.
        val containerView = view as? ViewGroup ?: return
        containerView.addView(inputBarElement.view(containerView.context, containerView))
    }
}
