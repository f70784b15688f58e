/*
 * Shows a full-screen explanation before an image-related permission is requested, then reports
 * the user's choice through a listener once the dialog closes. The confirm button sets a flag and
 * dismisses. The cancel and close buttons only dismiss. onDismiss then reads that flag, so every
 * way of closing other than confirm, including back press, ends in onDenied. A permissionType of 0
 * selects the camera icon and text, and any other value selects the photo album version.
 */
package com.qualenex.diandian.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogImageInputPermissionBinding

class ImageInputPermissionDialog(private val permissionType: Int) : DialogFragment() {

    private val binding: DialogImageInputPermissionBinding by lazy {
        DialogImageInputPermissionBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Set only by the confirm button, just before dismiss(), so onDismiss can tell a confirm apart
     * from any other close.
     */
    private var isGrant = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    var listener: OnDialogActionListener? = null

    interface OnDialogActionListener {
        fun onGranted()
        fun onDenied()
    }


    /**
     * The listener is read here, at close time, so it must be assigned before the dialog is
     * dismissed; if it is null, nothing is reported.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isGrant) {
            listener?.onGranted()
        } else {
            listener?.onDenied()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the window to full screen with a translucent backdrop and transparent system
        // bars.
        dialog?.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(view.context.getColor(R.color.black_20)))
            // 让window的状态栏显示出来
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
        }

        binding.btnConfirm.setOnClickListener {
            isGrant = true
            dismiss()
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        if (permissionType == 0) {
            binding.ivIcon.setImageResource(R.drawable.image_camera_permission)
            binding.tvTitle.text = "开启相机权限"
            binding.tvDesc.text = "开启权限后，您可以拍照提问，点点将根据图片快速为您提供精准解答。"
        } else {
            binding.ivIcon.setImageResource(R.drawable.image_storage_permission)
            binding.tvTitle.text = "开启相册权限"
            binding.tvDesc.text = "开启权限后，您可以选取照片提问，点点将根据图片快速为您提供精准解答。"
        }

    }
}
