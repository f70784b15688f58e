/*
 * A non-cancelable loading dialog plays an animation over a transparent window that extends under
 * the system bars. onCreate builds the window. show starts the animation only after super.show,
 * because Dialog runs onCreate on the first show, which assigns binding. dismiss stops the
 * animation before the window is removed.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewLongImageLoadingDialogBinding

class LongImageLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {

    // 使用 lateinit 声明绑定变量
    lateinit var binding: ViewLongImageLoadingDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化绑定
        binding = ViewLongImageLoadingDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // 设置弹出窗口居中
        window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(android.R.color.transparent) // 透明背景

            // 添加以下代码实现真正的全屏
            WindowCompat.setDecorFitsSystemWindows(this, false) // 内容延伸到系统栏下方

            // 设置沉浸式状态栏
            val currentApiVersion = Build.VERSION.SDK_INT
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT

                // 深色状态栏图标（如果需要）
                decorView.systemUiVisibility = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            }
            // 深色导航栏图标
            if (currentApiVersion >= Build.VERSION_CODES.O) {
                // This flag asks for dark navigation icons over the transparent navigation bar.
                decorView.systemUiVisibility = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // The back key and outside touches do not close it. Only a dismiss call from code does.
        setCancelable(false) // 设置为不可取消
        setCanceledOnTouchOutside(false)

    }

    override fun show() {
        super.show()
        // This must follow super.show, which triggers onCreate on the first show. Earlier, binding
        // would still be uninitialized.
        binding.loadingAnimation.playAnimation()
    }

    override fun dismiss() {
        // The animation is stopped before the window goes away.
        binding.loadingAnimation.cancelAnimation()
        super.dismiss()
    }

}
