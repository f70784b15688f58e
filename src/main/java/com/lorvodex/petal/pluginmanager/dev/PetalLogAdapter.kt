/*
 * Shows PetalLogDebug entries as rows of tag, message and error message, with the tag coloured by
 * the entry's level. Callers set logs and minLevel directly. Assigning logs does not notify the
 * list, so the caller has to trigger a refresh.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.pluginmanager.R

class PetalLogAdapter: RecyclerView.Adapter<PetalLogAdapter.PetalLogViewHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so a newly assigned list appears only
     * after a notify call.
     */
    var logs: List<PetalLogDebug> = mutableListOf()
    var minLevel: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetalLogViewHolder {
        return PetalLogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.petal_log_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: PetalLogViewHolder, position: Int) {
        val log = logs[position]
        // Levels 1 to 6 each pick a colour. Any other level, such as 0 or 7, falls back to the
        // debug colour, the same as level 5.
        val colorId = when (log.level) {
            1 -> R.color.log_key
            2 -> R.color.log_error
            3 -> R.color.log_info
            4 -> R.color.log_warning
            5 -> R.color.log_debug
            6 -> R.color.log_diff_info
            else -> R.color.log_debug
        }
        holder.tagView.text = "tag: ${log.tag}"
        val context: Context = holder.itemView.context
        holder.tagView.setTextColor(context.resources.getColor(colorId))
        holder.msgView.text = "msg: ${log.msg}"
        holder.throwableView.text = "${log.error?.message}"
    }

    override fun getItemCount(): Int = logs.size

    class PetalLogViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tagView: TextView = itemView.findViewById(R.id.log_tag)
        val msgView: TextView = itemView.findViewById(R.id.log_msg)
        val throwableView: TextView = itemView.findViewById(R.id.log_throwable)
    }

}
