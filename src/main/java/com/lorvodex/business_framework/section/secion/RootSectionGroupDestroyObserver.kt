package com.lorvodex.business_framework.section.secion

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Clears the group's data when the observed lifecycle owner is destroyed.
 */
class RootSectionGroupDestroyObserver : DefaultLifecycleObserver {

    lateinit var group: RootSectionGroup

    /**
     * group must be assigned before the owner is destroyed, or the lateinit read throws.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        group.onClearData()
    }
}
