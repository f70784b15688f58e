/*
 * Sets the activity's class loader on the saved-state Bundle, only on API level 29, whenever a
 * BeforeSuperOnCreateAction is dispatched. The consumer is registered in beforeSuperOnCreated, and
 * getPriority gives the component its own slot in InnerActivityComponent.Priority.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import android.os.Build
import android.os.Bundle
import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.ActivityAction
import com.lorvodex.business_framework.android.activity.InnerActivityComponent

class AndroidQBugFixActivityComponent(activity: AbsComponentActivity) : InnerActivityComponent(activity) {

    override fun beforeSuperOnCreated() {
        activityActionDispatcher.registerConsumerFunction(ActivityAction.BeforeSuperOnCreateAction::class.java) {
            // A null bundle, as on a fresh start with no saved state, is skipped and nothing is
            // changed.
            it.savedInstanceState?.let { saveInstance ->
                // On Android 10 only, restore the saved state with the activity's class loader
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    saveInstance.classLoader = activity.classLoader
                }
            }
        }
    }

    override fun onCreate2(savedInstanceState: Bundle?) {}

    /**
     * The result is the ordinal of this component's own Priority entry, so reordering that enum
     * changes the value.
     */
    override fun getPriority(): Int = InnerActivityComponent.Priority.AndroidQBugFixActivityComponent.ordinal
}
