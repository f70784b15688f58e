package com.lorvodex.business_framework.android.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

/**
 * A piece of an AbsComponentFragment's behaviour, built when the fragment attaches (from its arguments or its
 * customComponentsFactory) and called in [priority] order, highest first.
 */
abstract class FragmentComponent(
    /**
     * The fragment this component belongs to.
     */
    val view: AbsComponentFragment
) {
    open val priority: Int = 0

    /**
     * The fragment's own lifecycle.
     */
    val lifecycleOwner: LifecycleOwner
        get() = view

    /**
     * The fragment's action dispatcher, fetched on first use.
     */
    val actionDispatcher: ActionDispatcher by lazy {
        view.fragmentActionDispatcher
    }

    open fun onAttach() {}

    open fun onViewCreated(view: View, bundle: Bundle?) {}
}
