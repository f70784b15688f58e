/*
 * Turns a submission outcome, read from a shared boolean holder, into a toast and the next screen
 * state.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import kotlin.jvm.internal.Ref

private fun FeedBackActivity.handleSubmitResult(success: Ref.BooleanRef) {
    // On success the activity closes; on failure it stays open and setSubmitting(false) is called.
    if (success.element) {
        CommonToast.showToast(getString(R.string.feedback_success_toast))
        finish()
    } else {
        CommonToast.showToast(getString(R.string.feedback_network_error_toast))
        setSubmitting(false)
    }
}
