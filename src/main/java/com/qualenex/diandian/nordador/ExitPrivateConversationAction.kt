/*
 * Calls the activity's exitPrivateConversation on each invocation, with no guards.
 */
package com.qualenex.diandian.nordador

class ExitPrivateConversationAction(
    private val activity: NordaDorPageActivity
) : () -> Unit {
    override fun invoke() {
        activity.exitPrivateConversation()
    }
}
