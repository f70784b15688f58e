/*
 * Binds each PetalModuleAspect to a row showing the module name. A module with a non-empty
 * pluginName also gets a block of version, state, local flag, install source and any error
 * details. It also gets a coloured label for the kind of package. Any other module gets a
 * no-plugin note instead. The list is only ever replaced as a whole. updateModules redraws every
 * row, while setModulesSilently only swaps the data.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.core.common.PetalModuleAspect
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.stateName
import com.lorvodex.petal.pluginmanager.R

class DebugRecyclerAdapter : RecyclerView.Adapter<DebugRecyclerAdapter.ViewHolder>() {
    /**
     * Starts empty, so the row count is 0 until a list is set.
     */
    private var modules: List<PetalModuleAspect> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.debug_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return modules.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val module = modules[position]
        holder.pluginName.text = module.moduleName + ":"
        val strBuilder = StringBuilder()
        // An empty pluginName is what marks a module as having no plugin.
        if (module.petalPluginAspect.pluginName.isNotEmpty()) {
            module.petalPluginAspect.let { aspect ->
                strBuilder.append("  versionName: " + aspect.pluginVersion).append("\n")
                strBuilder.append("  versionCode:  " + aspect.pluginVersionCode).append("\n")
                strBuilder.append("  pluginState:  " + stateName(aspect.pluginStatus)).append("\n")
                strBuilder.append("  localPlugin:  " + aspect.isLocalPlugin).append("\n")
                strBuilder.append("  installSource:  " + aspect.installSource).append("\n")
                // The error and throwable lines are appended only when present. The throwable line
                // comes last and has no trailing newline.
                if (aspect.errorMsg != null){
                    strBuilder.append("  错误信息:" + aspect.errorMsg).append("\n")
                }
                if (aspect.throwable != null){
                    strBuilder.append("  详细信息:" + aspect.throwable!!.message)
                }
            }

            holder.infoDetail.text = strBuilder.toString()
            // Rows are recycled, so visibility is reset on every bind. Without this, a row last
            // bound to a plugin-less module would stay invisible.
            holder.pluginUpdate.visibility = View.VISIBLE
            holder.pluginUpdate.apply {
                // PENDING_DELETE is checked first and wins even if isUpdateVersion is true. For
                // example, a pending-delete update package shows "回退包" in log_error colour. Each
                // branch sets the colour as a side effect before it yields the label.
                text = if (module.petalPluginAspect.pluginStatus == PluginState.PENDING_DELETE) {
                    holder.pluginUpdate.setTextColor(context.resources.getColor(R.color.log_error))
                    "回退包"
                } else if (module.petalPluginAspect.isUpdateVersion) {
                    holder.pluginUpdate.setTextColor(context.resources.getColor(R.color.log_key))
                    "升级包"
                } else {
                    holder.pluginUpdate.setTextColor(context.resources.getColor(R.color.log_debug))
                    "原始包"
                }
            }
        } else {
            // Both branches hide the label with INVISIBLE, which keeps its space in the row
            // layout.
            if (module.petalPluginAspect.isBuildIn) {
                holder.infoDetail.text = "该module没有插件" + "\n  isBuildIn=true"
                holder.pluginUpdate.visibility = View.INVISIBLE
            } else {
                holder.infoDetail.text = " 该module 没有插件"
                holder.pluginUpdate.visibility = View.INVISIBLE
            }
        }
    }

    fun updateModules(list: List<PetalModuleAspect>) {
        this.modules = list
        // Redraws every row, since there is no diff against the old list.
        notifyDataSetChanged()
    }

    /**
     * Sends no notification, so it only shows up when the list next lays out or is notified.
     */
    fun setModulesSilently(list: List<PetalModuleAspect>) {
        this.modules = list
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pluginName: TextView = itemView.findViewById(R.id.debug_item_plugin_name)
        val infoDetail: TextView = itemView.findViewById(R.id.debug_info_detail)
        val pluginUpdate: TextView = itemView.findViewById(R.id.debug_item_plugin_update)
    }
}
