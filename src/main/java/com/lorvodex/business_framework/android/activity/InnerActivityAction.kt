/*
 * Wraps a Resources instance in an action sent through the action dispatcher.
 */
package com.lorvodex.business_framework.android.activity

import android.content.res.Resources
import com.lorvodex.business_framework.action_dispatcher.XhsAction

sealed class InnerActivityAction : XhsAction() {
    class OnGetResourceAction(val res: Resources) : ActivityAction()
}
