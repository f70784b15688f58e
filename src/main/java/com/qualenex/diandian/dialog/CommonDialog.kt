/*
 * Shows a title/message dialog with either a single button or a cancel/confirm pair, and routes
 * its display and dismissal through DialogManager. Calling show() does not open the window
 * directly: it hands the dialog to DialogManager with NORMAL priority, while showSuper and showNow
 * bypass the manager. Every dismissal, however it happens, reports back to DialogManager through
 * the dismiss listener set in init. If the context is a LifecycleOwner, an observer dismisses a
 * still-showing dialog when the host is destroyed. The binding exists only after onCreate, so
 * refreshContent must not run before the dialog has been created.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogCommonBinding
import com.qualenex.diandian.manager.DialogManager
import com.qualenex.diandian.manager.DialogPriority

class CommonDialog(
    context: Context,
    var title: String? = null,
    var message: String? = null,
    var cancelText: String = "取消",
    var confirmText: String = "确认",
    private val singleButton: Boolean = false,
    cancelable: Boolean = true,
    private val blockBackKey: Boolean = false,
    private val dismissOnConfirm: Boolean = true,
    var onCancel: (() -> Unit)? = null,
    var onConfirm: (() -> Unit)? = null
) : Dialog(context, R.style.FullWidthDialog) {

    /**
     * Applied only to the confirm button in two-button mode; null keeps the layout's colour.
     */
    var textColor: Int? = null

    /**
     * Assigned in onCreate; reading it earlier, including through refreshContent, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogCommonBinding

    /**
     * Null when the context is not a LifecycleOwner, and then the host-destroy auto-dismiss never
     * happens.
     */
    private val hostLifecycle = (context as? LifecycleOwner)?.lifecycle

    private val hostObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            if (isShowing) {
                dismiss()
            }
        }
    }

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)

        // Registered once here, so cancel, confirm, back, outside touch and host destruction all
        // notify DialogManager.
        setOnDismissListener { onDialogDismissed(di = it, dialog = this) }

        // Registered at construction so that a dialog which is queued but not yet started is still
        // tied to the host lifecycle.
        hostLifecycle?.addObserver(hostObserver)
    }

    override fun onStart() {
        super.onStart()
        // The same observer instance is re-added after onStop removed it, so a dialog shown again
        // keeps auto-dismissing.
        hostLifecycle?.addObserver(hostObserver)
    }

    override fun onStop() {
        super.onStop()
        hostLifecycle?.removeObserver(hostObserver)
    }

    /**
     * Returns whatever DialogManager.show reports for this dialog and priority.
     */
    fun showWithPriority(priority: DialogPriority): Boolean {
        // 使用弹窗管理类统一处理显示逻辑
        return DialogManager.show(this, priority)
    }
    /**
     * 显示对话框，调用父类方法
     */
    fun showSuper() {
        // Calls Dialog.show directly, skipping the manager and its priority handling.
        super.show()
    }

    /**
     * 重写show方法，使用中优先级弹出
     */
    override fun show() {
        // 使用中优先级显示
        showWithPriority(DialogPriority.NORMAL)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCommonBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.setGravity(Gravity.CENTER)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.apply {
            // Uses the system display density. At density 3, one button gives 270dp = 810px, and
            // two buttons on a 1080px screen give 1080 - 2×180 = 720px.
            width = if (singleButton) {
                // 只有单个按钮时，宽度设为270dp
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    270f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } else {
                // 两个按钮时，左右边距各60dp
                ScreenUtils.getScreenWidth() -
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            Resources.getSystem().displayMetrics
                        ).toInt() * 2
            }
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The attributes must be written back for the new width and height to reach the window.
        window?.attributes = params

        refreshContent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 如果设置了阻止返回键，且按下的是返回键，则拦截事件
        if (blockBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK here stops it from reaching Dialog's default back handling in
            // super.onKeyDown.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun refreshContent() {
        // A null title leaves the layout's existing title text untouched.
        title?.let {
            binding.titleText.setText(it)
        }

        // 设置消息内容
        if (!message.isNullOrEmpty()) {
            binding.messageText.setText(message)
            binding.messageText.visibility = View.VISIBLE
        } else {
            // 内容为空时隐藏内容区域
            binding.messageText.visibility = View.GONE

            // 调整标题的topMargin为30dp
            (binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Without a message, the title and buttons get extra top margin, 30dp and 24dp, to
                // fill the space the hidden message leaves.
                it.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }

            // 调整按钮topMargin为24dp
            (binding.cancelText.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }

            (binding.singleButtonText.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }

        // 根据是否为单按钮显示不同布局
        if (singleButton) {
            binding.cancelText.visibility = View.GONE
            binding.confirmText.visibility = View.GONE
            binding.singleButtonText.visibility = View.VISIBLE
            binding.singleButtonText.text = confirmText
            // The single button runs onConfirm and honours dismissOnConfirm, the same as the
            // confirm button.
            binding.singleButtonText.setOnClickListener { onSingleButtonClick() }
        } else {
            binding.singleButtonText.visibility = View.GONE
            binding.cancelText.visibility = View.VISIBLE
            binding.confirmText.visibility = View.VISIBLE
            binding.cancelText.text = cancelText
            binding.confirmText.text = confirmText

            // 设置文本颜色
            textColor?.let {
                binding.confirmText.setTextColor(it)
            }

            // Listeners are set again on every refresh, replacing the earlier ones rather than
            // adding to them.
            binding.cancelText.setOnClickListener { onCancelClick() }
            binding.confirmText.setOnClickListener { onConfirmClick() }
        }
    }

    private fun onSingleButtonClick() {
        // When dismissOnConfirm is false, the dialog stays open after onConfirm runs.
        if (dismissOnConfirm) dismiss()
        onConfirm?.invoke()
    }

    private fun onCancelClick() {
        // Cancel always dismisses, whatever dismissOnConfirm is set to.
        dismiss()
        onCancel?.invoke()
    }

    private fun onConfirmClick() {
        if (dismissOnConfirm) dismiss()
        onConfirm?.invoke()
    }

    companion object {

        /**
         * 立即显示对话框
         * @param dialog 要显示的对话框
         */
        fun showNow(dialog: CommonDialog) {
            // Opens the dialog immediately without going through DialogManager.
            dialog.showSuper()
        }

        /**
         * 当对话框关闭时处理
         * @param di 对话框接口
         * @param dialog 关闭的对话框
         */
        private fun onDialogDismissed(di: DialogInterface?, dialog: CommonDialog) {
            // 使用弹窗管理类处理dismiss
            DialogManager.onDialogDismissed(dialog)
        }
    }

}
