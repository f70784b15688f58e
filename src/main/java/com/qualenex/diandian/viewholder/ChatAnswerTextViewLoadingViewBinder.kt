/*
 * Shows a loading placeholder row in a chat list through MultiType's ItemViewBinder. The binder
 * inflates the layout and blurs its container on Android 12 and later. On each bind it clears the
 * holder's running animations, then starts new ones from the item's firstLoading flag and process
 * message. The holder owns two pieces of state: a coroutine job that swaps Lottie compositions,
 * and an animator that pulses the text's alpha. cancelAnimations stops both, and detach and
 * recycle call it so nothing keeps animating off screen.
 */
package com.qualenex.diandian.viewholder

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerTextviewLoadingLayoutBinding
import com.qualenex.diandian.model.ChatAnswerLoadingProcessMessage
import com.qualenex.diandian.model.ChatAnswerLoadingProcessing
import com.nineoldandroids.animation.ValueAnimator
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ChatAnswerTextViewLoadingViewBinder :
    ItemViewBinder<ChatAnswerLoadingProcessing, ChatAnswerTextViewLoadingViewBinder.ChatAnswerTextViewLoadingViewHolder>() {

    class ChatAnswerTextViewLoadingViewHolder(val binding: ChatAnswerTextviewLoadingLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs the Lottie swap. Each non-first start replaces it, and cancelAnimations clears it.
         */
        private var loadingJob: Job? = null
        private var pulseAnimator: ValueAnimator? = null

        private fun startPulseAnimation(view: TextView) {
            // Like every method here, returns at once without doing its work when the PatchProxy
            // call returns true.
            if (PatchProxy.proxyVoid1Para(view, this, ChatAnswerTextViewLoadingViewHolder::class.java, 34301)) {
                return
            }
            // Stopping the previous animator first keeps repeated starts from stacking two
            // animators that both write the view's alpha.
            pulseAnimator?.cancel()
            pulseAnimator = null

            // 文字透明度在 0.12 与 0.2 之间往返循环
            pulseAnimator = ValueAnimator.ofFloat(0.12f, 0.2f).apply {
                setDuration(1000)
                // -1 repeats forever and mode 2 reverses each pass, so alpha goes from 0.12 to 0.2
                // in one second and back in the next: a two-second cycle.
                setRepeatCount(-1)
                setRepeatMode(2)
                addUpdateListener { animator ->
                    if (PatchProxy.proxyVoid2Para(view, animator, null, ChatAnswerTextViewLoadingViewHolder::class.java, 34305)) {
                        return@addUpdateListener
                    }
                    view.alpha = animator.getAnimatedValue() as Float
                }
                start()
            }
        }

        private suspend fun LottieTask<LottieComposition>.awaitComposition(): LottieComposition {
            return suspendCancellableCoroutine { cont ->
                addListener { composition ->
                    if (cont.isActive) {
                        // Success resumes only while the coroutine is still active, so a
                        // composition that arrives after cancellation is dropped.
                        cont.resume(composition)
                    }
                }

                // A failure with no throwable becomes a RuntimeException, so the awaiting caller
                // always receives an exception.
                addFailureListener { throwable ->
                    cont.resumeWithException(throwable ?: RuntimeException("Unknown error in LottieTask"))
                }
            }
        }

        private suspend fun LottieAnimationView.switchAnimationSmoothly(
            rawRes: Int,
            duration: Long = 150L,
        ) {
            // The composition is fully loaded before any fade starts, so the old animation stays
            // visible while the resource loads.
            val composition =
                LottieCompositionFactory.fromRawRes(context, rawRes).awaitComposition()

            // 先淡出缩小，结束后换上新动画再淡入恢复
            suspendCancellableCoroutine<Unit> { cont ->
                animate()
                    .alpha(0f)
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(duration)
                    .withEndAction {
                        // The new composition goes in only after the view has faded to alpha 0 and
                        // scale 0.95, which takes 150 ms with the default duration, so the switch
                        // is hidden.
                        setComposition(composition)
                        repeatCount = -1
                        repeatMode = 1
                        playAnimation()

                        animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(duration)
                            .start()

                        // Resumes as soon as the fade-in starts, not when it ends, so the caller's
                        // job finishes about one duration before the view is back at full alpha.
                        cont.resume(Unit) { }
                    }.start()
            }
        }

        /**
         * Picks the Lottie raw resource by process.action. Every key maps to text_input_loading,
         * and startAnimation falls back to that same resource for unlisted or null actions.
         */
        private val actionResMap = mapOf(
            "查" to R.raw.text_input_loading,
            "jump" to R.raw.text_input_loading,
            "wave" to R.raw.text_input_loading,
        )

        /**
         * The text's alpha and the Lottie visibility are left as they are; the next startAnimation
         * call sets both again.
         */
        fun cancelAnimations() {
            if (PatchProxy.proxyVoid0Para(this, ChatAnswerTextViewLoadingViewHolder::class.java, 34295)) {
                return
            }
            loadingJob?.cancel()
            loadingJob = null
            binding.lottieLoading.cancelAnimation()

            pulseAnimator?.cancel()
            pulseAnimator = null
        }


        fun startAnimation(firstLoading: Boolean, process: ChatAnswerLoadingProcessMessage?) {
            if (PatchProxy.proxyVoid2Para(firstLoading, process, this, ChatAnswerTextViewLoadingViewHolder::class.java, 34273)) {
                return
            }
            XHSLog.infoAppLog(
                "ChatAnswerTextViewLoadingViewHolder",
                "startAnimation: firstLoading=$firstLoading, process=$process"
            )

            // A null process returns before any view changes, so the row keeps its last text with
            // nothing animating once onBindViewHolder has cancelled.
            if (process == null) {
                XHSLog.warnAppLog("ChatAnswerTextViewLoadingViewHolder", "startAnimation: process为空，跳过")
                return
            }

            // 首次加载时：直接停止动画并设置静态内容
            if (firstLoading) {
                // This branch shows only the pulsing text and launches no job. onBindViewHolder
                // calls cancelAnimations beforehand, so no earlier swap is left pending.
                binding.lottieLoading.cancelAnimation()
                binding.lottieLoading.setVisibility(View.GONE)
                binding.textLoading.setText(process.content)
                startPulseAnimation(binding.textLoading)
                binding.root.alpha = 1f
            } else {
                // An action of "jump" takes its mapped resource, while an action missing from the
                // map, such as "search", takes the fallback.
                val res = actionResMap[process.action] ?: R.raw.text_input_loading
                binding.lottieLoading.setVisibility(View.VISIBLE)
                binding.textLoading.setText(process.content)
                startPulseAnimation(binding.textLoading)

                // 取消之前未完成的任务
                loadingJob?.cancel()

                // Runs on the main dispatcher because switchAnimationSmoothly drives view
                // animations. The scope is made per call, so loadingJob is the only handle that
                // stops it.
                loadingJob = CoroutineScope(Dispatchers.Main).launch {
                    binding.lottieLoading.switchAnimationSmoothly(res)
                }
            }
        }

    }

    override fun onBindViewHolder(
        holder: ChatAnswerTextViewLoadingViewHolder, item: ChatAnswerLoadingProcessing
    ) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, ChatAnswerTextViewLoadingViewBinder::class.java, 40949)) {
            return
        }
        XHSLog.infoAppLog(
            "ChatAnswerTextViewLoadingViewBinder",
            "onBindViewHolder: 显示加载中动画"
        )

        // 重新显示并播放动画
        holder.itemView.visibility = View.VISIBLE
        // Visibility and alpha are reset on every bind so a recycled view starts fully shown.
        // Cancelling before starting means a rebind never runs two jobs or two pulses.
        holder.itemView.alpha = 1f
        holder.cancelAnimations()
        holder.startAnimation(item.firstLoading, item.process)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerTextViewLoadingViewHolder {
        // When the PatchProxy result reports supported, its result is returned as the holder and
        // inflation is skipped.
        val result = PatchProxy.proxy2Para(inflater, parent, this, ChatAnswerTextViewLoadingViewBinder::class.java, 40953)
        if (result.isSupported) {
            return result.result as ChatAnswerTextViewLoadingViewHolder
        }
        val binding =
            ChatAnswerTextviewLoadingLayoutBinding.inflate(inflater, parent, false)

        // 为整个容器应用模糊效果 (Android 12+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // RenderEffect exists only from API 31; this blurs the container and its children
                // by 16 pixels on both axes with clamped edges. Any exception is logged, and the
                // holder is still returned without blur.
                val blurRenderEffect = RenderEffect.createBlurEffect(
                    16f, 16f, Shader.TileMode.CLAMP
                )
                binding.containerLayout.setRenderEffect(blurRenderEffect)
                XHSLog.infoAppLog("ChatAnswerTextViewLoadingViewBinder", "成功应用模糊效果")
            } catch (e: Exception) {
                XHSLog.errorAppLog("ChatAnswerTextViewLoadingViewBinder", "应用模糊效果失败: ${e.message}")
            }
        }

        return ChatAnswerTextViewLoadingViewHolder(binding)
    }

    override fun onViewDetachedFromWindow(holder: ChatAnswerTextViewLoadingViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, ChatAnswerTextViewLoadingViewBinder::class.java, 40952)) {
            return
        }
        super.onViewDetachedFromWindow(holder)
        XHSLog.infoAppLog(
            "ChatAnswerTextViewLoadingViewBinder",
            "onViewDetachedFromWindow: 取消动画"
        )
        // Stops the job and both animations while the row is off screen; they start again only
        // when the holder is next bound.
        holder.cancelAnimations()
    }

    override fun onViewRecycled(holder: ChatAnswerTextViewLoadingViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, ChatAnswerTextViewLoadingViewBinder::class.java, 40950)) {
            return
        }
        super.onViewRecycled(holder)
        XHSLog.infoAppLog(
            "ChatAnswerTextViewLoadingViewBinder",
            "onViewRecycled: 取消动画"
        )
        // Cancelling here too means a holder taken from the pool carries no running job or
        // animator into its next bind.
        holder.cancelAnimations()
    }


}
