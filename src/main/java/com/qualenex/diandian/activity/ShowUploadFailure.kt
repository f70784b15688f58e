/*
 * Handles a failed attachment upload by showing an error toast and clearing the submitting state.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R

private fun FeedBackActivity.showUploadFailure() {
    CommonToast.showToast(getString(R.string.feedback_attachment_upload_failed))
    setSubmitting(false)
}
