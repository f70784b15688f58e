/*
 * Binds ObservationItemModel entries to detail rows that show an icon, a name and a type. Tapping
 * a row opens its URL, and long-pressing it logs the URL.
 */
package com.qualenex.diandian.viewholder

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.MainService
import com.qualenex.diandian.databinding.ItemObservationDetailViewLayoutBinding
import com.qualenex.diandian.model.ObservationItemModel

class ObservationAdapter : RecyclerView.Adapter<ObservationAdapter.ObservationViewHolder>() {

    /**
     * Callers mutate this list directly, and the adapter sends no change notifications of its own.
     */
    val items: MutableList<ObservationItemModel> = mutableListOf()

    class ObservationViewHolder(val binding: ItemObservationDetailViewLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ObservationViewHolder, position: Int) {

        val item = items[position]
        holder.binding.detailIcon.setImageURI(item.icon)
        holder.binding.detailName.text = item.name
        holder.binding.detailType.text = item.type

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ObservationViewHolder {

        val binding = ItemObservationDetailViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        val holder = ObservationViewHolder(binding)

        // Listeners are set once per holder and read adapterPosition at click time, so a recycled
        // holder acts on its current item and a holder without a position does nothing.
        binding.root.setOnClickListener {
            holder.adapterPosition.let { position ->
                if (position != RecyclerView.NO_POSITION) {
                    // The URL opens only when the parent's context is a FragmentActivity;
                    // otherwise the tap is ignored.
                    if(parent.context is FragmentActivity){
                        MainService.openUrl(parent.context as FragmentActivity, items[position].url)
                    }
                }
            }
        }

        // Returning true consumes the long press, so the regular click listener does not also
        // fire.
        binding.root.setOnLongClickListener {
            holder.adapterPosition.let { position ->
                if (position != RecyclerView.NO_POSITION) {
                    Log.i("TAG1234","当前来源的 URL: " +items[position].url)
                }
            }
            true // 返回 true 表示长按事件已被消费
        }

        return holder
    }

    override fun getItemCount() = items.size
}
