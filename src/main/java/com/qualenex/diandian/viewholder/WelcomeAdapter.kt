/*
 * Lists welcome topics, each row showing the topic text, an icon and a background picked from its
 * attrs. setTopics replaces the list and redraws every row. Each holder remembers the topic it was
 * last bound to. Its click listener, set once in init, reads that topic and posts a
 * WelcomeTopicEvent with the topic's id and content on CommonBus.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.TopicBean
import com.qualenex.diandian.databinding.ItemWelcomeQuestionViewLayoutBinding
import com.qualenex.diandian.event.WelcomeTopicEvent

class WelcomeAdapter : RecyclerView.Adapter<WelcomeAdapter.WelcomeViewHolder>() {
    private val topics = mutableListOf<TopicBean>()

    /**
     * The old topics are dropped and the whole list is redrawn, so an empty list clears every row.
     */
    fun setTopics(newTopics: List<TopicBean>) {
        topics.clear()
        topics.addAll(newTopics)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WelcomeViewHolder, position: Int) {
        val topic = topics[position]
        holder.bind(topic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomeViewHolder {
        val binding = ItemWelcomeQuestionViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return WelcomeViewHolder(binding)
    }

    override fun getItemCount(): Int = topics.size

    class WelcomeViewHolder(val binding: ItemWelcomeQuestionViewLayoutBinding) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays null until bind runs, so a tap before the first bind posts nothing.
         */
        private var topic: TopicBean? = null

        init {
            binding.root.setOnClickListener {
                onTopicClicked(it)
            }
        }

        // 主题点击
        private fun onTopicClicked(view: View) {
            // Copied into a local value so the null check covers the use that follows, even if the
            // field changes.
            val topic = this.topic
            if (topic != null) {
                val welcomeTopicEvent = WelcomeTopicEvent(topic.id, topic.content)
                CommonBus.post(welcomeTopicEvent)
            }
        }

        fun bind(data: TopicBean) {
            this.topic = data

            binding.tvQuestion.text = data.content
            // The white circle shape is drawn while the icon loads.
            binding.ivIcon.loadImageWithPlaceholder(data.icon, R.drawable.shape_circle_white_bg)

            // The background is set in every branch, null or empty attrs and lists without 3 both
            // get the normal shape, and this stops a recycled row from keeping the highlight.
            if (data.attrs.isNullOrEmpty()) {
                binding.rootLayout.background = ResourcesCompat.getDrawable(
                    binding.rootLayout.resources,
                    R.drawable.shape_welcome_question_bg,
                    null
                )
            } else {
                // Any attrs list containing 3 gets the highlight shape, whatever else it contains.
                if (data.attrs.contains(3)) {
                    // 高亮
                    binding.rootLayout.background = ResourcesCompat.getDrawable(
                        binding.rootLayout.resources,
                        R.drawable.shape_welcome_question_highlight_bg,
                        null
                    )
                } else {
                    // 普通
                    binding.rootLayout.background = ResourcesCompat.getDrawable(
                        binding.rootLayout.resources,
                        R.drawable.shape_welcome_question_bg,
                        null
                    )
                }
            }
        }
    }
}
