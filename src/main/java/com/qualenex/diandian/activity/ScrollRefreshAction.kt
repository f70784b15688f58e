/*
 * A callback taking a message index that scrolls the message list to that index, using the default
 * scroll settings, after a short delay.
 */
package com.qualenex.diandian.activity

private class ScrollRefreshAction(
    private val activity: MainActivity2,
) : (Int) -> Unit {
    override fun invoke(targetIndex: Int) {
        // The scroll is posted to the list's queue to run 50 ms later, not synchronously inside
        // invoke.
        activity.binding.messageList.postDelayed({ scheduleRefresh(activity, targetIndex) }, 50)
    }

    private fun scheduleRefresh(activity: MainActivity2, targetIndex: Int) {
        activity.scrollToTargetMessageWithDefaults(targetIndex)
    }
}
