/*
 * Plugs native card elements into the simple element binder base by naming the page type it uses.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.DotsNativeCardElement
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder

class DotsNativeCardElementBinder :
    DotsSimpleElementBinder<DotsNativeCardElement, DotsNativeCardElementPage>() {

    /**
     * Each call returns a new page; parent and inflater are not used.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsNativeCardElementPage {
        return DotsNativeCardElementPage()
    }
}
