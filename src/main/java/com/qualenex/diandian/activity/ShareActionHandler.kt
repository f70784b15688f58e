/*
 * Turns a tap in the share panel into tracking events and the matching share flow for a fixed list
 * of image ids. invoke forwards to handleShareAction, which branches on the shareType given at
 * construction. The WeChat, Moments and link branches only call onSkillSuggestionsReady and send
 * tracking events. The long-image and note branches show a loading dialog and ask the share view
 * model for data; in its callback they report elapsed time, dismiss the dialog and open the
 * preview or the note share.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.view.ContentShareBottomView.ShareType

/**
 * Handler for share action callbacks.
 */
internal class ShareActionHandler(
    private val activity: MainActivity2,
    private val list: List<String>,
    private val shareType: ShareType,
    private val chatId: String?
) : (ShareType, ShareUrlBean?) -> Unit {
    override fun invoke(type: ShareType, bean: ShareUrlBean?) {
        handleShareAction(type, bean)
    }

    /**
     * 处理分享按钮点击事件
     */
    private fun handleShareAction(
        type: ShareType,
        bean: ShareUrlBean?
    ) {
        // A null bean ends the handler before any tracking, so no branch runs.
        if (bean == null) return
        // Ids are joined with commas, so ["a", "b"] gives "a,b" and an empty list gives an empty
        // string.
        val allImageId = list.joinToString(",")
        // Branches on the shareType fixed at construction; types without a case fall to the empty
        // else and do nothing more.
        when (shareType) {
            ShareType.WECHAT -> {
                activity.onSkillSuggestionsReady()
                // Two events are sent: the channel click with a summary of the images, then the
                // generic panel click with the channel key, page title, image summary, count and
                // joined ids.
                UBATrackerUtils.shareWechatClick(
                    activity.summarizeImageList(list),
                    "chat_card",
                    activity.sessionTypeName()
                )
                UBATrackerUtils.sharePanelClick("wechat_friend", activity.pageTitle2, "chat_page", activity.buildImageSummary(list), list.size,allImageId = allImageId)
            }
            ShareType.WECHAT_MOMENTS -> {
                activity.onSkillSuggestionsReady()
                UBATrackerUtils.shareMomentClick(
                    activity.summarizeImageList(list),
                    "chat_card",
                    activity.sessionTypeName()
                )
                UBATrackerUtils.sharePanelClick("wechat_moments", activity.pageTitle2, "chat_page", activity.buildImageSummary(list), list.size,allImageId = allImageId)
            }
            ShareType.GENERATE_LINK -> {
                activity.onSkillSuggestionsReady()
                UBATrackerUtils.shareLinkClick(
                    activity.summarizeImageList(list),
                    activity.sessionTypeName()
                )
                UBATrackerUtils.sharePanelClick("copy_link", activity.pageTitle2, "chat_page", activity.buildImageSummary(list), list.size,allImageId = allImageId)
            }

            ShareType.GENERATE_IMAGE -> {
                UBATrackerUtils.sharePanelClick("create_long_img", activity.pageTitle2, "chat_page", activity.buildImageSummary(list), list.size,allImageId = allImageId)
                activity.showLongImageLoading()
                // The clock starts after the panel event and showLongImageLoading, so the reported
                // duration excludes both.
                val shareItemClickTime = System.currentTimeMillis()
                activity.getShareViewModel().generateLongImageLocalUrl(
                    context = activity,
                    chatId = chatId,
                    imageUrlList = list,
                    reportFirstOnly = { url ->
                        val success = !url.isNullOrEmpty()
                        if (success) {
                            // A non-null, non-empty url counts as success; success and failure
                            // report the same fields and differ only in status.
                            UBATrackerUtils.shareImageTimeConsuming(
                                operationType = "image",
                                status = "success",
                                imageCount = list.size,
                                timeConsuming = System.currentTimeMillis() - shareItemClickTime
                            )
                        } else {
                            UBATrackerUtils.shareImageTimeConsuming(
                                operationType = "image",
                                status = "fail",
                                imageCount = list.size,
                                timeConsuming = System.currentTimeMillis() - shareItemClickTime
                            )
                        }
                    },
                    onSuccess = { url, w, h ->
                        if (!url.isNullOrEmpty()) {
                            // With a url, the preview opens with the image's width and height, the
                            // original id list and chatId, tagged as a native source.
                            MainService.startLongImagePreviewActivity(
                                activity,
                                url,
                                w,
                                h,
                                list,
                                chatId,
                                sourceType = "native",
                                sessionType = activity.sessionTypeName()
                            )
                        } else {
                            // A missing url shows a toast instead; in both cases the loading
                            // dialog is dismissed and onSkillSuggestionsReady is called
                            // afterwards.
                            CommonToast.showToast(activity.getString(R.string.generate_image_failed))
                        }
                        activity.dismissLoadingDialog()
                        activity.onSkillSuggestionsReady()
                    }
                )
            }

            ShareType.XHS_NOTE -> {
                // Here the clock starts before the panel event and the loading dialog, unlike the
                // long-image branch.
                val shareItemClickTime = System.currentTimeMillis()
                UBATrackerUtils.sharePanelClick("post_note", activity.pageTitle2, "chat_page", activity.buildImageSummary(list), list.size,allImageId = allImageId)
                activity.showLongImageLoading()

                // The session type is sent as the fixed value chatTx, not sessionTypeName().
                activity.getShareViewModel().requestXhsNoteData(
                    imgList = list,
                    chatId = chatId,
                    sessionType = "chatTx",
                    callback = { response ->
                        activity.dismissLoadingDialog()
                        activity.onSkillSuggestionsReady()
                        if (response != null) {
                            // 请求成功时上报
                            UBATrackerUtils.shareImageTimeConsuming(
                                operationType = "post",
                                status = "success",
                                imageCount = list.size,
                                timeConsuming = System.currentTimeMillis() - shareItemClickTime
                            )
                            // The note share is posted to run 120 ms later on the root view, after
                            // the dialog dismissal above has been issued. The response's title,
                            // content and image urls are passed through unchanged.
                            activity.binding.root.postDelayed({
                                activity.getShareViewModel().shareXhsNoteWithImageList(
                                    context = activity,
                                    title = response.noteTitle,
                                    content = response.content,
                                    imageUrls = response.imageUrls
                                )
                            }, 120)
                        } else {
                            // 请求失败时上报
                            UBATrackerUtils.shareImageTimeConsuming(
                                operationType = "post",
                                status = "fail",
                                imageCount = list.size,
                                timeConsuming = System.currentTimeMillis() - shareItemClickTime
                            )
                            // A null response is the failure case: it is reported with status fail
                            // and a toast follows, the dialog having already been dismissed at the
                            // top of the callback.
                            CommonToast.showToast(activity.getString(R.string.get_note_data_failed))
                        }
                    }
                )
            }
            else -> {

            }
        }
    }

}
