package com.lorvodex.business_framework.android.activity

/**
 * Inherits the scope node and dispatcher wiring of ActivityComponent.
 */
abstract class InnerActivityComponent(activity: AbsComponentActivity) : ActivityComponent(activity) {
    /**
     * Called before the activity's super.onCreate, so action consumers registered here receive
     * BeforeSuperOnCreateAction.
     */
    open fun beforeSuperOnCreated() {}

    enum class Priority {
        AndroidQBugFixActivityComponent
    }
}
