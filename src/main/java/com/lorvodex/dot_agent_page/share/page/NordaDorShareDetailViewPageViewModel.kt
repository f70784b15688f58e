/*
 * A minimal view model for the share detail page: initialize and dispose do nothing, and
 * createEvent builds a new empty event on every call.
 */
package com.lorvodex.dot_agent_page.share.page

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

/**
 * 智能体分享详情页面 ViewModel
 */
class NordaDorShareDetailViewPageViewModel :
	IViewModel<DotsPageRootModel, NordaDorShareDetailViewPageEvent>() {
	
	override fun initialize() {
	}

	override fun dispose() {
	}

	override fun createEvent(): NordaDorShareDetailViewPageEvent {
		return NordaDorShareDetailViewPageEvent()
	}
	
}
