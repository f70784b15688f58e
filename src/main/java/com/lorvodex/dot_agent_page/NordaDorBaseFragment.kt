package com.lorvodex.dot_agent_page

import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.base.terpsi.IViewPageFragment
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

abstract class NordaDorBaseFragment<PAGE : IViewPage<*, *, *>> : IViewPageFragment<PAGE>() {
    final override fun createPage(): PAGE {
        // Adds the activity's page scope as a parent, so the new page's lookups can also reach it.
        // This is skipped if the activity is not an IViewPageActivity.
        val page = onCreatePage()
        (requireActivity() as? IViewPageActivity<*>)?.page?.diScope?.let { parentDiScope ->
            page.diScope.addParent(parentDiScope)
        }
        return page
    }

    abstract fun onCreatePage(): PAGE

    // Dispatcher registered in the page's DI scope under a fixed key, if any
    val actionDispatcher: ActionDispatcher?
        get() = page.diScope.getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher

}
