/*
 * Finishes the host activity whenever a FinishActivityAction is dispatched, first setting the
 * activity result when the action carries a result code.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import android.os.Bundle
import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.ActivityAction
import com.lorvodex.business_framework.android.activity.InnerActivityComponent

class FinishActivityComponent(activity: AbsComponentActivity) : InnerActivityComponent(activity) {
    override fun onCreate2(savedInstanceState: Bundle?) {}

    override fun beforeSuperOnCreated() {
        activityActionDispatcher.registerConsumerFunction(ActivityAction.FinishActivityAction::class.java) {
            val code = it.resultCode
            // A null resultCode skips setResult, so any result set earlier stays in place;
            // resultData is passed only together with a code.
            if (code != null) {
                activity.setResult(code, it.resultData)
            }
            activity.finish()
        }
    }
}
