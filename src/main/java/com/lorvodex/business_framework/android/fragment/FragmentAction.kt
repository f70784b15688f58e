/*
 * Actions for fragment attach, view creation, view destruction, detach and visibility change; of
 * these, only the destroy-view and detach actions pass isAutoClear true to XhsAction.
 */
package com.lorvodex.business_framework.android.fragment

import android.view.View
import com.lorvodex.business_framework.action_dispatcher.XhsAction

abstract class FragmentAction(isAutoClear: Boolean = false) : XhsAction(isAutoClear = isAutoClear) {

    class OnAttachAction : FragmentAction()

    class OnViewCreateAction(val view: View) : FragmentAction()

    class OnDestroyViewAction : FragmentAction(true)

    class OnDetachAction : FragmentAction(true)

    data class FragmentVisibleChangeAction(val visible: Boolean, val isFirstVisibleToUser: Boolean) : FragmentAction()

}
