/*
 * Receives the share URL produced for one share type, runs the matching ShareViewModel action with
 * it, and then reports the type and URL to callback. Like the long-image handler, it is a function
 * type whose invoke delegates to the handler method.
 */
package com.qualenex.diandian.viewmodel

import android.content.Context
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.view.ContentShareBottomView
import com.lorvodex.robust.PatchProxy

internal class ShareItemClickHandler(
    private val type: ContentShareBottomView.ShareType,
    private val model: ShareViewModel,
    private val context: Context,
    private val list: List<String>,
    private val callback: (ContentShareBottomView.ShareType, ShareUrlBean) -> Unit,
) : (ShareUrlBean?) -> Unit {
    fun onShareUrlReceived(bean: ShareUrlBean?) {
        // region redirect
        if (PatchProxy.proxyVoid1Para(bean, this, ShareItemClickHandler::class.java, 93151)) {
            return
        }
        // endregion
        if (bean == null) {
            // A null bean shows a failure toast and returns before callback, so callback only ever
            // sees a non-null bean.
            CommonToast.showToast("分享失败")
            return
        }
        when (type) {
            ContentShareBottomView.ShareType.WECHAT -> {
                model.shareWechat(context, bean)
            }

            ContentShareBottomView.ShareType.GENERATE_LINK -> {
                // The extra list is used only when copying a link.
                model.copyShareLink(bean, list)
            }

            ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                model.shareWechatMoment(context, bean)
            }

            else -> {}
        }
        // Types without a branch above still reach callback with the bean.
        callback.invoke(type, bean)
    }

    override fun invoke(p1: ShareUrlBean?) {
        onShareUrlReceived(p1)
    }
}
