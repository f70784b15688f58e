/*
 * Shows a centered, 270dp-wide confirm dialog for deleting chat messages. Cancel only closes it.
 * Confirm either calls onConfirm right away or, when shouldDelete is true, sends a delete request
 * for ids in a background coroutine. The result then comes back on Main, where onConfirm runs on
 * success, or a toast shows and onFailure runs on failure. binding is created in onCreate, so
 * setupListeners can only run after inflation.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestDeleteBean
import com.qualenex.diandian.databinding.DialogDeleteLayoutBinding
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteDialog @JvmOverloads constructor(
    context: Context,
    val ids: List<String>? = null,
    val conversationId: String? = null,
    val shouldDelete: Boolean = true
) : Dialog(context, R.style.FullWidthDialog) {

    private val TAG = "dian-DeleteDialog"
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope, so later delete
     * requests can still launch.
     */
    private val job: CompletableJob = SupervisorJob()
    // Requests run off the main thread; results are handled back on Main
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Assigned in onCreate; reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogDeleteLayoutBinding
    /**
     * Called at once on Confirm when shouldDelete is false; otherwise only after a successful
     * delete, on the main thread.
     */
    var onConfirm: (() -> Unit)? = null
    var onFailure: (() -> Unit)? = null

    var onDismiss: (() -> Unit)? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports the call as handled, the method returns without running its own
        // body; the same check guards the other methods and listeners.
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, DeleteDialog::class.java, 10188)) {
            return
        }

        super.onCreate(savedInstanceState)

        binding = DialogDeleteLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.setGravity(Gravity.CENTER)

        val params = window?.attributes
        // The 270dp width is converted with the system display metrics, so at density 3.0 the
        // window is 810px wide.
        params?.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f, Resources.getSystem().displayMetrics).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        setupListeners()
    }

    override fun dismiss() {
        if (PatchProxy.proxyVoid0Para(this, DeleteDialog::class.java, 10201)) {
            return
        }

        super.dismiss()
        // Runs after super.dismiss on every close path, whether from either button or any outside
        // call.
        onDismiss?.invoke()
    }


    private fun setupListeners() {
        if (PatchProxy.proxyVoid0Para(this, DeleteDialog::class.java, 10192)) {
            return
        }

        binding.tvCancel.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, DeleteDialog::class.java, 10202)) {
                return@setOnClickListener
            }

            dismiss()
        }

        binding.tvConfirm.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, DeleteDialog::class.java, 10203)) {
                return@setOnClickListener
            }

            if (shouldDelete) {
                launchDelete()
            } else {
                onConfirm?.invoke()
            }
            // The dialog closes at once, before any delete result. The request keeps running on
            // its own scope, so onConfirm or onFailure fire later.
            dismiss()
        }
    }

    /**
     * Network failures never escape this method: any Throwable is wrapped in an ApiErrorResponse,
     * so launchDelete only has to check isSuccess.
     */
    suspend fun requestDelete(): com.qualenex.common.network.ApiResponse<String?> {
        val patchResult = PatchProxy.proxy1Para(null, this, DeleteDialog::class.java, 10196)
        if (patchResult.isSupported) {
            return patchResult.result as ApiResponse<String?>
        }

        // Empty ids are dropped and a null list becomes empty, so ["a", ""] is sent as ["a"].
        val filteredIds = ids?.filter { it.isNotEmpty() }
        // A null or empty conversationId falls back to the active chat id from ChatCache.
        val requestBean = RequestDeleteBean(
            chatId = if (conversationId.isNullOrEmpty()) ChatCache.instance.getActiveChatId()
            else conversationId,
            msgIdList = filteredIds ?: emptyList()
        )
        return try {
            val response = RebekaApi.getRebekaApi(ChatService::class.java).delete(requestBean)
            response
        } catch (e: Throwable) {
            com.qualenex.common.network.ApiErrorResponse(e)
        }
    }

    private fun launchDelete() {
        if (PatchProxy.proxyVoid0Para(this, DeleteDialog::class.java, 10194)) {
            return
        }

        scope.launch {
            val response = requestDelete()
            XHSLog.r(TAG, "delete isSuccess:${response.isSuccess}")
            // The request ran on IO, so the callbacks and the toast are switched back to the main
            // thread.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    onConfirm?.invoke()
                } else {
                    CommonToast.showToast("删除失败")
                    onFailure?.invoke()
                }
            }
        }
    }
}
