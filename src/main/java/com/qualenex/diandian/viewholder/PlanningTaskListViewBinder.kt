/*
 * Binds a planning task list row: onCreateViewHolder inflates the layout, and onBindViewHolder
 * passes the item's taskList to the layout's taskList view. The holder keeps no state beyond its
 * binding.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ItemPlanningTaskListBinding
import com.qualenex.diandian.model.PlanningContentItem

/**
 * Planning 任务列表ViewBinder
 */
class PlanningTaskListViewBinder : ItemViewBinder<PlanningContentItem.PlanningTaskListItem, PlanningTaskListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemPlanningTaskListBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlanningContentItem.PlanningTaskListItem) {
        holder.bindItem(item)
    }

    class ViewHolder(
        private val binding: ItemPlanningTaskListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: PlanningContentItem.PlanningTaskListItem) {
            // The whole list is handed over on every bind, so whatever the view shows comes from
            // setTaskList alone.
            binding.taskList.setTaskList(item.taskList)
        }
    }
}
