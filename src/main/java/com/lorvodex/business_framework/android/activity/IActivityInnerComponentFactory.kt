/*
 * Declares a factory that builds an InnerActivityComponent for a given activity.
 */
package com.lorvodex.business_framework.android.activity

interface IActivityInnerComponentFactory {
    fun create(activity: AbsComponentActivity): InnerActivityComponent
}
