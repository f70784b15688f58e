/*
 * Lists three confirmation dialogs for subscription actions as string resource ids plus a source
 * string. All entries share the same cancel and confirm button strings and differ in title,
 * message and actionSource.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import androidx.annotation.StringRes
import com.qualenex.diandian.R

internal enum class SubscriptionConfirmAction(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val cancelRes: Int,
    @StringRes val confirmRes: Int,
    val actionSource: String,
) {
    CANCEL(
        titleRes = R.string.comment_agentSubscription_confirmCancelSubscription,
        messageRes = R.string.comment_agentSubscriptionPopupCopy_subscriptionCancel,
        cancelRes = R.string.comment_agentSubscription_cancelOperation,
        confirmRes = R.string.comment_agentSubscription_confirmation,
        actionSource = "cancel"
    ),
    /**
     * actionSource is "restore" although the entry is named RECOVER, so code matching on the
     * string must use "restore".
     */
    RECOVER(
        titleRes = R.string.comment_agentSubscription_ConfirmRestore,
        messageRes = R.string.comment_agentSubscriptionPopupCopy_restoreSubscription,
        cancelRes = R.string.comment_agentSubscription_cancelOperation,
        confirmRes = R.string.comment_agentSubscription_confirmation,
        actionSource = "restore"
    ),
    /**
     * DELETE is the only entry whose source string names the action as delete.
     */
    DELETE(
        titleRes = R.string.comment_agentSubscription_confirmDeleteSubscription,
        messageRes = R.string.comment_agentSubscriptionPopupCopy_unsubscribeDelete,
        cancelRes = R.string.comment_agentSubscription_cancelOperation,
        confirmRes = R.string.comment_agentSubscription_confirmation,
        actionSource = "delete"
    ),
}
