/*
 * Supplies the host page for TopicListActivityV2. It inflates activity_topic_list_v2 without
 * attaching it to the parent, starts its state flow already in Success with a default model, and
 * names TopicListHostPageViewModel as its view model class. It returns the owner and context
 * passed in by the activity unchanged.
 */
package com.qualenex.diandian.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import com.lorvodex.base.terpsi.page.IViewPage

class TopicListHostPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context
) : IViewPage<
        TopicListHostPageModel,
        TopicListHostPageEvent,
        TopicListHostPageViewModel
        >() {

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun getContext(): Context = mContext

    override fun createView(
        context: Context,
        parent: ViewGroup?
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.activity_topic_list_v2, parent, false)
    }

    override fun createDataFlow(): MutableStateFlow<DataState<TopicListHostPageModel>> {
        return MutableStateFlow(
            DataState.Success(TopicListHostPageModel())
        )
    }

    override fun viewModelClass(): KClass<TopicListHostPageViewModel> {
        return TopicListHostPageViewModel::class
    }

    // Left empty because the activity fills this layout by showing the history fragment.
    override fun onViewCreated(view: View) {
    }
}
