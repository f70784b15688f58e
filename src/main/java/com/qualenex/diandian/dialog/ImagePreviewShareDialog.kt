/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers to share the given
 * image string through WeiXinApi. onCreate inflates the binding, makes it the content view,
 * adjusts the window and then wires the clicks: the close view dismisses, and the WeChat row
 * shares the image, then dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.wxapi.WeiXinApi
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatShareLayoutImagePreviewBinding

class ImagePreviewShareDialog (
    private val activityContext: AppCompatActivity,
    private val image: String
) : Dialog(activityContext, R.style.FullWidthDialog) {

    /**
     * Assigned in onCreate, so bindListeners must run after the inflate or it would throw.
     */
    private lateinit var binding: ChatShareLayoutImagePreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChatShareLayoutImagePreviewBinding.inflate(LayoutInflater.from(activityContext))

        setContentView(binding.root)
        window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            NavigationBarUtil.setCustomColor(window, binding.root)
        }
        // Only the width is changed; the attributes are written back so the window applies the
        // change.
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT

        window?.attributes = layoutParams

        bindListeners()
    }


    private fun bindListeners() {
        binding.givShareClose.setOnClickListener { dismiss() }
        binding.shareWechatLayout.setOnClickListener {
            // Sharing starts before the dismiss.
            WeiXinApi.shareNetworkImage(image, activityContext)
            dismiss()
        }
    }
}
