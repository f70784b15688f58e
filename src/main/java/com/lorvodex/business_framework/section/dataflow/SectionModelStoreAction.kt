/*
 * Action payloads consumed by SectionModelStore: one carries an UpdateModelAction, the other new
 * data plus whether to bind it as a payload.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.business_framework.action_dispatcher.XhsAction

class SectionModelStoreAction {
    class DispatchUpdateModelAction : XhsAction() {
        lateinit var action: UpdateModelAction
    }

    class DispatchNewModelAction : XhsAction() {
        lateinit var data: Any
        var payload: Boolean = false
    }
}
