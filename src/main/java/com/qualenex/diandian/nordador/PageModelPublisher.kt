package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.robust.PatchProxy

    class PageModelPublisher(private val activity: NordaDorPageActivity) : (DotsPageRootModel) -> Unit {
        public override fun invoke(model: DotsPageRootModel) {
        val onPageModelPublished = model
        // The page must be a NordaDorPage. Otherwise the cast on the next line throws
        // ClassCastException after the proxy check.
        if (PatchProxy.proxyVoid1Para(onPageModelPublished, this, PageModelPublisher::class.java, 89143)) return
            (activity.page as NordaDorPage).updateRootModel(onPageModelPublished)
        }
    }
