/*
 * Fragment actions for hidden and user-visible-hint changes, which FragmentVisibleDetectComponent
 * consumes to recompute visibility.
 */
package com.lorvodex.business_framework.android.fragment

abstract class InnerFragmentAction : FragmentAction() {

    class OnHiddenChangedAction(val hidden: Boolean) : InnerFragmentAction()

    class OnSetUserVisibleHintAction(val userVisibleHint: Boolean) :
        InnerFragmentAction()
}
