/*
 * Declares a factory that builds an ActivityComponent for a given activity.
 */
package com.lorvodex.business_framework.android.activity

interface IActivityComponentFactory {
    fun create(activity: AbsComponentActivity): ActivityComponent
}
