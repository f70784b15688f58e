/*
 * Keeps the most recently started action mode of the host activity and finishes it when the
 * activity is destroyed. Both hooks are set up in beforeSuperOnCreated: a dispatcher consumer
 * stores the mode from each OnActionModeStartedAction, and a lifecycle observer finishes it in
 * onDestroy.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import android.os.Bundle
import android.view.ActionMode
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.ActivityAction
import com.lorvodex.business_framework.android.activity.InnerActivityComponent

class ActionModeActivityComponent(activity: AbsComponentActivity) : InnerActivityComponent(activity) {

    /**
     * Overwritten by each started action and never cleared here, so onDestroy finishes only the
     * last one seen, if any.
     */
    private var actionMode: ActionMode? = null

    override fun beforeSuperOnCreated() {
        activityActionDispatcher.registerConsumerFunction(ActivityAction.OnActionModeStartedAction::class.java) {
            actionMode = it.actionMode
        }
        hostActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                actionMode?.finish()
            }
        })
    }

    override fun onCreate2(savedInstanceState: Bundle?) {}
}
