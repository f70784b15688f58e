/*
 * Shows a dialog pinned to the bottom of the screen, full width and 186dp tall, that lets the user
 * copy, or send through WeChat, a share link for chat messages. On creation it asks the
 * activity-scoped ShareViewModel for a URL for msgIdList and sessionId, and the callback stores
 * the result in shareUrl. Both buttons read shareUrl at click time, so a click made before the
 * request returns shows a failure toast. Either button then runs the optional completion callback,
 * logs a tracking event with the first message id and dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.databinding.ChatShareLayoutBinding
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.utils.XYUtilsCenter

class ShareDialog(context: AppCompatActivity, private val msgIdList: List<String>, private val sessionId:String?=null) :
    Dialog(context, R.style.FullWidthDialog) {

    /**
     * Scoped to the activity, so the view model outlives this dialog and is shared with anything
     * else in that activity.
     */
    private val viewModel: ShareViewModel = ViewModelProvider(context).get(ShareViewModel::class.java)

    private lateinit var binding: ChatShareLayoutBinding
    /**
     * Stays null until the requestShare callback runs.
     */
    private var shareUrl: ShareUrlBean? = null
    private var completionCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChatShareLayoutBinding.inflate(LayoutInflater.from(context))

        NavigationBarUtil.setCustomColor(window, binding.root)
        setContentView(binding.root)

        window?.setGravity(Gravity.BOTTOM)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Converts 186dp to pixels with the system display metrics; at a density of 3.0 this gives
        // 558px.
        layoutParams?.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            186f,
            Resources.getSystem().displayMetrics
        ).toInt()
        window?.attributes = layoutParams

        bindListeners()
        loadShareUrl()
    }

    private fun getMsgId(): String {
        // With an empty list the tracking calls get an empty id instead of failing on the index.
        return if (msgIdList.isNotEmpty()) msgIdList[0] else ""
    }

    private fun loadShareUrl() {
        viewModel.requestShare(msgIdList, sessionId) { url ->

            shareUrl = url
        }
    }

    private fun bindListeners() {
        binding.givShareClose.setOnClickListener { dismiss() }

        binding.shareLinkLayout.setOnClickListener {
            shareUrl?.let { url ->
                val linkText = "点击链接查看我和点点的对话 ${ChatUtils.appendThemeToUrl(url.url)}"
                ClipboardUtils.copy(XYUtilsCenter.getApp(),null,linkText)
                CommonToast.showToast("复制链接成功")
            }?:showGenerateFailedToast()

            // The callback, the tracking and the dismiss run whether or not a link was copied.
            completionCallback?.invoke()
            UBATrackerUtils.shareLinkClick(getMsgId(), "")
            dismiss()
        }

        binding.shareWechatLayout.setOnClickListener {
            shareUrl?.let { url ->
                val shareUrl = ChatUtils.appendThemeToUrl(url.url)
                val title = url.title ?: "和点点的对话"
                val description = url.description ?: "点击点点查看帮我出的主意"
                // The app logo's resource bytes are passed to the view model along with the link.
                val appLogo = readRawBytes(R.drawable.icon_app_log)
                viewModel.shareWechatLink(shareUrl, title, description, appLogo)
            }?:showGenerateFailedToast()

            completionCallback?.invoke()
            UBATrackerUtils.shareWechatClick(getMsgId(), "chat_card", "")
            dismiss()
        }
    }

    fun setCompletionCallback(callback: (() -> Unit)?) {
        completionCallback = callback
    }

    private fun showGenerateFailedToast() {
       CommonToast.showToast("生成链接失败")
    }

    private fun readRawBytes(resId: Int): ByteArray {
        // Reads the whole resource into memory in one go.
        val inputStream = context.resources.openRawResource(resId)
        val bytes = inputStream.readBytes() // 读取所有内容
        inputStream.close()
        return bytes
    }
}
