/*
 * Applies the results of handling picked attachments: it appends any accepted items, refreshes the
 * list, then shows at most one warning toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.model.FeedbackAttachmentItem
import kotlin.jvm.internal.Ref

private fun FeedBackActivity.showPickedUrisFeedback(
    attachments: List<FeedbackAttachmentItem>,
    tooLarge: Ref.BooleanRef,
    limitReached: Ref.BooleanRef,
    imageLimitReached: Ref.BooleanRef,
    unsupported: Ref.BooleanRef,
    loadFailed: Ref.BooleanRef,
) {
    // Accepted items go onto the activity's attachment list. The adapter gets a toList snapshot,
    // then redraws everything, and the submit state is checked again.
    if (attachments.isNotEmpty()) {
        FeedBackActivity.getAttachmentsOf(this).addAll(attachments)
        FeedBackActivity.getAdapterOf(this).setItems(FeedBackActivity.getAttachmentsOf(this).toList())
        FeedBackActivity.getAdapterOf(this).notifyDataSetChanged()
        FeedBackActivity.updateSubmitStateOf(this)
    }
    when {
        tooLarge.element -> CommonToast.showToast(getString(R.string.feedback_attachment_video_too_large))
        limitReached.element -> CommonToast.showToast(getString(R.string.feedback_attachment_video_limit))
        imageLimitReached.element -> CommonToast.showToast(getString(R.string.feedback_attachment_image_limit))
        unsupported.element -> CommonToast.showToast(getString(R.string.feedback_attachment_unsupported))
        loadFailed.element -> CommonToast.showToast(getString(R.string.feedback_attachment_load_failed))
    }
}
