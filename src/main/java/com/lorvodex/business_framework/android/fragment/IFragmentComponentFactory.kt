/*
 * Declares one factory method that builds a FragmentComponent for an AbsComponentFragment.
 */
package com.lorvodex.business_framework.android.fragment

/**
 * Fragment组件构建
 */
interface IFragmentComponentFactory {

    fun createFragmentComponent(fragment: AbsComponentFragment): FragmentComponent
}
