/*
 * Builds the agent share detail page. onCreate registers the message list element as a child, and
 * bindViewBinding puts that element's view into contentContainer, filling it in both directions.
 * The base page takes its data from a state flow that starts as NotStarted. The store owner comes
 * from the constructor, and the view model type is fixed to NordaDorShareDetailViewPageViewModel.
 */
package com.lorvodex.dot_agent_page.share.page

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.databinding.NordaDorShareDetailPageActivityBinding
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListElement
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

/**
 * 智能体分享详情页面
 */
class NordaDorShareDetailViewPage(
	private val _viewModelStoreOwner: ViewModelStoreOwner,
	private val mContext: Context,
) : IViewBindingPage<DotsPageRootModel, NordaDorShareDetailViewPageEvent, NordaDorShareDetailViewPageViewModel, NordaDorShareDetailPageActivityBinding>() {
	
	val contentListElement = NordaDorContentMsgListElement()
	/**
	 * Nothing in this class emits a new value, so from this class's side the flow stays
	 * NotStarted.
	 */
	private val dataStateFlow: MutableStateFlow<DataState<DotsPageRootModel>> = MutableStateFlow(DataState.NotStarted)

	override fun getContext(): Context = mContext

	override fun onCreate() {
		super.onCreate()

		// The mapping lambda hands back its argument unchanged.
		addChild(contentListElement) { it }
	}

	override fun bindViewBinding(viewBinding: NordaDorShareDetailPageActivityBinding) {
		viewBinding.contentContainer.addView(
			contentListElement.view(mContext, viewBinding.contentContainer),
			ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		)
	}

	override fun inflateBinding(context: Context, parent: ViewGroup?): NordaDorShareDetailPageActivityBinding {
		// Passing false keeps inflation from attaching the root to parent, which only informs the
		// root's layout params.
		return NordaDorShareDetailPageActivityBinding.inflate(LayoutInflater.from(context), parent, false);
	}

	override fun createDataFlow(): Flow<DataState<DotsPageRootModel>> {
		return dataStateFlow
	}

	override fun getViewModelStoreOwner(): ViewModelStoreOwner {
		return _viewModelStoreOwner
	}

	override fun viewModelClass(): KClass<NordaDorShareDetailViewPageViewModel> {
		return NordaDorShareDetailViewPageViewModel::class
	}
}
