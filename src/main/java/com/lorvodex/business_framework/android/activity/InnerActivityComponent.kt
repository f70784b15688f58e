package com.lorvodex.business_framework.android.activity

/**
 * Inherits the scope node and dispatcher wiring of ActivityComponent.
 */
abstract class InnerActivityComponent(activity: AbsComponentActivity) : ActivityComponent(activity) {
    enum class Priority {
        AndroidQBugFixActivityComponent
    }
}
