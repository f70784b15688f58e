/*
 * Shows a bottom-anchored dialog that requests up to three suggested questions for the selected
 * word and lets the user send one as a chat message. onCreate sizes the window, wires the click
 * handlers and starts loadExploringData. That method calls requestAsk in the coroutine scope, then
 * switches to the main thread to fill the option views or show the error layout. Refresh and error
 * taps reset the views to loading and repeat the request. Picking an option posts a
 * MessageSendEvent whose JSON payload carries every suggestion loaded so far, then closes the
 * dialog.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.WindowCompat

import com.google.gson.Gson
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.view.gone
import com.qualenex.common.view.visible
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ContentBean
import com.qualenex.diandian.bean.MetaInfo
import com.qualenex.diandian.bean.RequestAskBean
import com.qualenex.diandian.databinding.DialogExploringBinding
import com.qualenex.diandian.event.ClearSelectWordEvent
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.PayloadMetaInfoModel
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.viewmodel.event.SelectWordEvent

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExploringDialog protected constructor() : Dialog(null) {
    private lateinit var binding: DialogExploringBinding
    private lateinit var selectWordEvent: SelectWordEvent
    private lateinit var gson: Gson
    private lateinit var job: CompletableJob
    private lateinit var scope: CoroutineScope
    /**
     * Every successful load appends to this list and nothing clears it. After two loads that each
     * return three items it holds six entries, and all six go into the sent payload.
     */
    private var history = mutableListOf<String>()

    override fun dismiss() {
        // Cancelling the job first stops a pending request from updating views after the dialog
        // closes. ClearSelectWordEvent is posted on every close, including the one after sending.
        job.cancel()
        CommonBus.post(ClearSelectWordEvent(0))
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogExploringBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.let {
            // Lets the dialog content lay out behind the system bars instead of being inset by
            // them.
            WindowCompat.setDecorFitsSystemWindows(it, false)
        }
        // -1 is MATCH_PARENT for window layout params, so the dialog spans the full width while
        // its height comes from the dimension resource.
        val dialogW = -1
        val dialogH = context.resources.getDimensionPixelSize(R.dimen.dp_334)
        val lp = window?.attributes
        lp?.width = dialogW
        lp?.height = dialogH
        window?.attributes = lp
        bindListeners()
        loadExploringData()
    }

    private fun bindListeners() {
        binding.animationView.n()
        binding.ivRefresh.setOnClickListener(::onRefreshClick)
        binding.tvQueryOne.setOnClickListener(::onOptionOneClick)
        binding.tvQueryTwo.setOnClickListener(::onOptionTwoClick)
        binding.tvQueryThree.setOnClickListener(::onOptionThreeClick)
        binding.ivError.setOnClickListener(::onChangeClick)
    }

    private fun onOptionOneClick(v: View) {
        val text = binding.tvQueryOne.text.toString()
        sendSelectedText(text)
    }

    private fun onOptionTwoClick(v: View) {
        val text = binding.tvQueryTwo.text.toString()
        sendSelectedText(text)
    }

    private fun onOptionThreeClick(v: View) {
        val text = binding.tvQueryThree.text.toString()
        sendSelectedText(text)
    }

    private fun onRefreshClick(v: View) {
        gone(binding.contentList)
        visible(binding.loadingLayout)
        binding.animationView.n()
        loadExploringData()
    }

    private fun onChangeClick(v: View) {
        // Unlike refresh, this also hides the error layout, because it is reached only from the
        // error icon.
        gone(binding.errorLayout)
        gone(binding.contentList)
        visible(binding.loadingLayout)
        binding.animationView.n()
        loadExploringData()
    }

    private fun sendSelectedText(text: String) {
        val content = PayloadMetaInfoModel(
            "asked",
            selectWordEvent.selectWord,
            questions = history)
        // The typed payload is serialized to a JSON string, so receivers of the event get text
        // rather than the model object.
        val messageSendEvent = MessageSendEvent(text, payload = gson.toJson(content))
        CommonBus.post(messageSendEvent)
        dismiss()
    }

    private fun loadExploringData() {
        scope.launch {
            val result = requestAsk()
            var data: List<ContentBean>? = null
            // A failed response, null data or an empty list all skip this block and end in
            // showError.
            if (result.isSuccess && result.data != null) {
                if (result.data?.isEmpty() != true) {
                    // If the server returns five items, only the first three are shown and added
                    // to history. If it returns two, the third option's text is set to null.
                    data = result.data?.take(3)
                    data?.forEach {
                        history.add(it.content)
                    }
                    withContext(Dispatchers.Main) {
                        stopLoading()
                        visible(binding.contentList)
                        // get(0) cannot fail here, because the list was checked to be non-empty.
                        binding.tvQueryOne.text = data?.get(0)?.content
                        binding.tvQueryTwo.text = data?.getOrNull(1)?.content
                        binding.tvQueryThree.text = data?.getOrNull(2)?.content
                    }
                    return@launch
                }
            }
            withContext(Dispatchers.Main) {
                showError()
            }
        }
    }

    private suspend fun requestAsk(): ApiResponse<List<ContentBean>> {
        val body = RequestAskBean(
            userId = AccountManager.getUserId(),
            selectWord = selectWordEvent.selectWord,
            messageId = selectWordEvent.messageId,
            metaInfo = MetaInfo(selectWordEvent.boundMessageId),
            index = selectWordEvent.index)
        // Any throwable from creating the service or from the call becomes an ApiErrorResponse.
        // The caller then sees isSuccess as false and shows the error layout rather than crashing.
        return try {
            val api = RebekaApi.create(ChatService::class.java)
            api.getExploringAsk(body)
        } catch (e: Throwable) {
            ApiErrorResponse(e)
        }
    }

    private fun showError() {
        stopLoading()
        visible(binding.errorLayout)
    }

    /**
     * Used on both the success and error paths, so the loading layout is hidden whichever way the
     * request ends.
     */
    private fun stopLoading() {
        binding.animationView.e()
        binding.animationView.clearAnimation()
        gone(binding.loadingLayout)
    }
}
