/*
 * Shows a full-screen loading dialog that cannot be dismissed with back or an outside touch. The
 * content is inflated in onCreate, and the window is stretched in onStart.
 */
package com.qualenex.diandian.nordador.account

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewDotsNoteAccessLoadingDialogBinding
import com.lorvodex.robust.PatchProxy

/**
 * 权限检测加载弹窗，复用 LoadingDialogStyle 主题。
 * 全屏展示，不可取消。
 */
class DotsNoteAccessLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy handles the call, none of the setup below runs.
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, DotsNoteAccessLoadingDialog::class.java, 90243)) return
        super.onCreate(savedInstanceState)
        val binding = ViewDotsNoteAccessLoadingDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, DotsNoteAccessLoadingDialog::class.java, 90245)) return
        super.onStart()
        // Both dimensions are set to match the parent, so the window fills the screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
