/*
 * Declares the detail page view model over DotsPageRootModel, whose lifecycle hooks do no work.
 */
package com.qualenex.diandian.nordador.collect

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

class NordaDorCollectDetailPageViewModel :
    IViewModel<DotsPageRootModel, NordaDorCollectDetailPageEvent>() {

    /**
     * Each call builds a new, empty event instance.
     */
    override fun createEvent(): NordaDorCollectDetailPageEvent =
        NordaDorCollectDetailPageEvent()

    override fun initialize() {}

    override fun dispose() {}
}
