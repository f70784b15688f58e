/*
 * Defines the binding actions: start binding, start reauthorization, and report an authorized
 * permission.
 */
package com.qualenex.diandian.nordador.account

import com.lorvodex.business_framework.action_dispatcher.XhsAction

sealed class DotsXhsAccountBindingAction : XhsAction() {

    class StartBindingAction : DotsXhsAccountBindingAction()

    class StartReauthorizationAction : DotsXhsAccountBindingAction()

    class PermissionAuthorizedAction(val permission: String) : DotsXhsAccountBindingAction()
}
