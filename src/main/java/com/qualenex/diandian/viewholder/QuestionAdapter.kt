/*
 * Lists suggested questions for an inquire item, and tapping one sends it as a new message with
 * JSON metadata that includes the whole suggestion list. setData replaces the list and redraws
 * every row. Each bind hands the holder the adapter's own list and item, and on click the holder
 * looks up its question in that list by adapter position.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.diandian.databinding.ItemInquireQuestionViewLayoutBinding
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.ItemInquire
import com.qualenex.diandian.model.PayloadMetaInfoModel

class QuestionAdapter : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {
    private val questions = mutableListOf<String>()
    private var item: ItemInquire? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding = ItemInquireQuestionViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuestionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val question = questions[position]
        holder.binding.questionText.text = question
        // The holder gets the same mutable list, not a copy, so a later setData changes what every
        // holder reads.
        holder.bind(questions, item)
    }

    override fun getItemCount() = questions.size


    class QuestionViewHolder(val binding: ItemInquireQuestionViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var questions: List<String> = emptyList()
        var item: ItemInquire? = null
        init {
            binding.questionText.setOnClickListener {
                onItemClick(this,it)
            }
        }

        fun bind(contentList: List<String>, item: ItemInquire?) {
            questions = contentList
            this.item = item
        }

        companion object {
            fun onItemClick(holder: QuestionViewHolder, view: View) {
                val index = holder.adapterPosition
                // NO_POSITION means the row has no current adapter position, and the click is
                // dropped.
                if (index == RecyclerView.NO_POSITION) return
                val question = holder.questions[index]
                // The metadata is tagged "inquire" and carries all the suggested questions with
                // false as its last field; a new Gson instance serializes it on every click.
                val model = PayloadMetaInfoModel(
                    "inquire", null, null, null,
                    null, holder.questions, false
                )
                val meta = Gson().toJson(model)
                CommonBus.post(MessageSendEvent(question, false, meta))
            }
        }
    }

    fun setData(list: List<String>, data: ItemInquire) {
        this.questions.clear()
        this.questions.addAll(list)
        this.item = data
        // Every row is redrawn because the whole list may have changed.
        notifyDataSetChanged()
    }
}
