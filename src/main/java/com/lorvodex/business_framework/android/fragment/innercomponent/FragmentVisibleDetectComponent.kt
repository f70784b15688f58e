/*
 * Tracks whether a fragment is really shown to the user by folding lifecycle resume and pause,
 * hidden changes and the user visible hint into one isVisible flag. onAttach wires all three
 * sources to dispatchVisible and dispatchInvisible, which act only on real transitions and send a
 * FragmentVisibleChangeAction. Each transition is then pushed to the direct child
 * AbsComponentFragments, whose own components repeat it down the tree.
 */
package com.lorvodex.business_framework.android.fragment.innercomponent

import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.android.fragment.AbsComponentFragment
import com.lorvodex.business_framework.android.fragment.FragmentAction
import com.lorvodex.business_framework.android.fragment.InnerFragmentAction
import com.lorvodex.business_framework.android.fragment.InnerFragmentComponent

/**
 * 可见性检测
 */
class FragmentVisibleDetectComponent(fragment: AbsComponentFragment) :
    InnerFragmentComponent(fragment) {

    var isVisible = false
        private set
    /**
     * Stays true until the first invisible transition, so only the first visible action reports
     * true: resume sends (true, true), pause sends (false, false), and the next resume sends
     * (true, false).
     */
    private var isFirstVisibleToUser: Boolean = true

    override fun onViewCreated(view: View, bundle: Bundle?) {
    }

    override fun onAttach() {
        // Resume and pause map to visible and invisible; the hidden and hint checks in
        // dispatchVisible still apply on resume.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                dispatchInvisible()
            }

            override fun onResume(owner: LifecycleOwner) {
                dispatchVisible()
            }
        })

        actionDispatcher.registerConsumerFunction(InnerFragmentAction.OnHiddenChangedAction::class.java) { action ->
            if (action.hidden) {
                //不可见
                dispatchInvisible()
            } else {
                //可见
                dispatchVisible()
            }
        }

        actionDispatcher.registerConsumerFunction(InnerFragmentAction.OnSetUserVisibleHintAction::class.java) { action ->
            if (action.userVisibleHint) {
                //可见
                dispatchVisible()
            } else {
                //不可见
                dispatchInvisible()
            }
        }
    }

    private fun refreshChildrenAfterHidden() {
        //隐藏时，wrapper的activity嵌套时处理嵌套子fragment
        val childFragmentManager = view.childFragmentManager
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is AbsComponentFragment) {
                //父fragment隐藏后，刷新子fragment可见状态
                fragment.fragmentVisibleDetectComponent.dispatchInvisible()
            }
        }
    }

    private fun refreshChildrenAfterShown() {
        //每次显示时，wrapper的activity嵌套时处理嵌套子fragment
        val childFragmentManager = view.childFragmentManager
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is AbsComponentFragment) {
                //父fragment显示后，刷新子fragment可见状态
                fragment.fragmentVisibleDetectComponent.dispatchVisible()
            }
        }
    }

    fun dispatchVisible() {
        val fragment = view
        val parentFragment = fragment.parentFragment
        //检测上层可见性
        if (parentFragment != null && parentFragment is IVisibilityFragment) {
            //上层Fragment不可见时，不走正常的可见性检测规则
            if (!parentFragment.isVisibleToUser()) {
                // Returning here leaves isVisible false; a parent that is an AbsComponentFragment
                // calls this again through refreshChildrenAfterShown once it turns visible.
                return
            }
        }
        // All four must hold; the !isVisible check keeps repeated triggers, such as a resume
        // followed by an unhide, from sending a second visible action.
        if (fragment.isResumed
            && !fragment.isHidden
            && fragment.userVisibleHint
            && !isVisible
        ) {
            //嵌套时父布局会调用此方法
            isVisible = true
            fragment.sendAction(
                FragmentAction.FragmentVisibleChangeAction(
                    true,
                    isFirstVisibleToUser
                )
            )
            refreshChildrenAfterShown()
        }
    }

    fun dispatchInvisible() {
        if (isVisible) {
            isVisible = false
            // Cleared on every hide, so later visible actions carry false; the invisible action
            // itself carries false in both fields.
            isFirstVisibleToUser = false
            actionDispatcher.sendActionWithHierarchy(
                FragmentAction.FragmentVisibleChangeAction(
                    isVisible,
                    isFirstVisibleToUser
                )
            )
            // Children are hidden after this fragment's action is sent; a child's
            // dispatchInvisible acts only if that child was visible.
            refreshChildrenAfterHidden()
        }
    }
}
