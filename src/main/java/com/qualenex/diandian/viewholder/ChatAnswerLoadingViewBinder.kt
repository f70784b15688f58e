/*
 * Shows a loading row in the chat list. Each bind makes the row visible and fully opaque, then
 * restarts a looping Lottie animation loaded from a raw resource.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerLoadingLayoutBinding
import com.qualenex.diandian.model.ChatAnswerLoading

class ChatAnswerLoadingViewBinder :
    ItemViewBinder<ChatAnswerLoading, ChatAnswerLoadingViewBinder.ChatAnswerLoadingViewHolder>() {

    override fun onBindViewHolder(holder: ChatAnswerLoadingViewHolder, item: ChatAnswerLoading) {
        // A reused holder is reset to visible and fully opaque, whatever state it was left in.
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.alpha = 1f
        holder.startAnimation()
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerLoadingViewHolder {
        val binding = ChatAnswerLoadingLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerLoadingViewHolder(binding)
    }

    class ChatAnswerLoadingViewHolder(
        val binding: ChatAnswerLoadingLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun startAnimation() {
            val anim: LottieAnimationView = binding.lottieLoading
            anim.visibility = View.VISIBLE
            // The resource is set only when nothing is loaded yet, so repeated binds reuse the
            // loaded composition.
            if (anim.drawable == null || anim.composition == null) {
                anim.setAnimation(R.raw.text_input_loading)
            }
            // Any running playback is cancelled first, then replayed with endless RESTART repeats.
            anim.cancelAnimation()
            anim.repeatCount = LottieDrawable.INFINITE
            anim.repeatMode = LottieDrawable.RESTART
            anim.playAnimation()
        }
    }
}
