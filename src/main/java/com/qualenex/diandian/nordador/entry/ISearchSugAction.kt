package com.qualenex.diandian.nordador.entry

import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * Nested actions extend XhsAction, not this interface; lateinit fields must be assigned before
 * dispatch, or reading them throws.
 */
sealed interface ISearchSugAction {
    class DSLSearchAction : XhsAction() {
        lateinit var searchInfo: SearchAutoCompleteInfo
    }

    class DSLResetTendingAction : XhsAction()

    class DSLSugToBoxAction : XhsAction() {
        lateinit var content: String
    }

    class DSLSugImpressAction : XhsAction()

    /**
     * change the background color.
     *
     * @param backgroundChange true: change background color, false: use default background color.
     */
    class DSLSugBackgroundChangeAction(val backgroundChange: Boolean) : XhsAction()
}
