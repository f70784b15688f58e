package com.lorvodex.xhstheme.arch

/**
 * Told by BaseFragment when the fragment becomes visible to the user or stops being visible.
 */
interface FragmentVisibleListener {
    fun onFragmentVisibleChange(fragment: BaseFragment, visible: Boolean)
}
