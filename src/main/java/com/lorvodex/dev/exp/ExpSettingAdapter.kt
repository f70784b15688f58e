/*
 * Shows the experiment map as a colour-coded list of flag names, ordered by bucket, and opens the
 * flag editor for a tapped row. Entries are read from xyExperiment once at construction, filtered
 * by the caller's predicate and sorted, and they are not reloaded afterwards. Tapping a row
 * launches ExperimentFlagEditorActivity with only the key. The editor therefore takes its branch
 * that reads the value straight from getExperimentMap.
 */
package com.lorvodex.dev.exp

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.dev.tools.databinding.DevItemExpBinding
import com.lorvodex.utils.core.ResourceUtils
import com.lorvodex.xhstheme.R

class ExpSettingAdapter(val context: Context, private val filter: (Pair<String, String>) -> Boolean) :
    RecyclerView.Adapter<ExpSettingAdapter.ExpViewHolder>() {

    /**
     * Colours are resolved once from the construction context and reused for every bind.
     */
    val colorRed = ResourceUtils.getColor(context, R.color.xhsTheme_colorRed)
    val colorYellow = ResourceUtils.getColor(context, R.color.xhsTheme_colorYellow)
    val colorGray = ResourceUtils.getColor(context, R.color.xhsTheme_colorGrayLevel1)

    private var entries: List<Pair<String, String>> = xyExperiment.getExperimentMap().toList()
        .filter(filter)
        .sortedBy { -xyExperiment.getExperimentBucket(it.first) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpViewHolder {
        return ExpViewHolder(
            LayoutInflater.from(parent.context).inflate(com.lorvodex.dev.tools.R.layout.dev_item_exp, parent, false)
        )
    }

    override fun getItemCount() = entries.size

    override fun onBindViewHolder(holder: ExpViewHolder, position: Int) {
        val (k, v) = entries[position]
        with(DevItemExpBinding.bind(holder.itemView)) {
            tvExpFlag.text = k
            tvExpValue.text = v
            // The value is bound but hidden, so each row shows only the flag name.
            tvExpValue.visibility = View.GONE
            val bucket = xyExperiment.getExperimentBucket(k)
            // Bucket 1 is shown yellow and 0 gray. Any other number, such as 2 or -1, is shown
            // red.
            tvExpFlag.setTextColor(
                when (bucket) {
                    1 -> colorYellow
                    0 -> colorGray
                    else -> colorRed
                }
            )
        }
    }

    /**
     * viewHolder
     */
    inner class ExpViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                openExperimentEditor(this@ExpSettingAdapter, this@ExpViewHolder, it)
            }
        }

        private fun openExperimentEditor(
            adapter: ExpSettingAdapter,
            holder: ExpSettingAdapter.ExpViewHolder,
            view: View
        ) {
            // The row's position picks the key that is passed to the editor as its only extra.
            val (k, _) = adapter.entries[holder.adapterPosition]
            val intent = Intent(holder.view.context, ExperimentFlagEditorActivity::class.java)
                .putExtra(ExperimentFlagEditorActivity.ABTEST_KEY, k)
            holder.view.context.startActivity(intent)
        }
    }
}
