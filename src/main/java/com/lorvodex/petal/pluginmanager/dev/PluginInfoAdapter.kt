/*
 * Lists PluginInfo entries in a RecyclerView, one row per entry showing name, version and version
 * code, plus a load button that launches that plugin through PetalApi. Rows are built from the
 * pluginInfos list, and each click goes through the companion launchPlugin with the adapter, so
 * the adapter's launchCallback at click time decides who hears the result. Each adapter and
 * companion method first offers the call to PatchProxy and returns early, with the proxy's result
 * where one is expected, when the proxy reports the call as handled.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class PluginInfoAdapter: RecyclerView.Adapter<PluginInfoAdapter.PluginInfoViewHolder>() {

    /**
     * Read at click time, not at bind time, so setting it after rows are shown still affects later
     * launches.
     */
    var launchCallback: PetalPluginLaunchCallback? = null

    var pluginInfos: List<PluginInfo> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PluginInfoViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(parent, viewType, this, PluginInfoAdapter::class.java, 41299)
        if (result.isSupported) {
            return result.result as PluginInfoViewHolder
        }
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.plugin_info_item_layout, parent, false)
        return PluginInfoViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PluginInfoAdapter::class.java, 41305)
        if (result.isSupported) {
            return result.result as Int
        }
        return pluginInfos.size
    }

    override fun onBindViewHolder(holder: PluginInfoViewHolder, position: Int) {
        if (PatchProxy.proxyVoid2Para(holder, position, this, PluginInfoAdapter::class.java, 41303)) return

        // The listener below captures this pluginInfo, so a rebound row launches the plugin of its
        // new position.
        val pluginInfo = pluginInfos[position]
        holder.nameView.text = "${pluginInfo.pluginName}"
        holder.versionView.text = "version: ${pluginInfo.pluginVersion}"
        holder.versionCodeView.text = "versionCode: ${pluginInfo.pluginVersionCode}"
        holder.loadPluginView.setOnClickListener {
            launchPlugin(pluginInfo, this@PluginInfoAdapter, it)
        }
    }

    class PluginInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.pluginInfo_name)
        val versionView: TextView = itemView.findViewById(R.id.pluginInfo_version)
        val versionCodeView: TextView = itemView.findViewById(R.id.pluginInfo_versionCode)
        // load 按钮
        val loadPluginView: TextView = itemView.findViewById(R.id.loadPlugin)
    }

    companion object {
        fun launchPlugin(
            pluginInfo: PluginInfo,
            pluginInfoAdapter: PluginInfoAdapter,
            it: View?
        ) {
            // A null receiver is passed because this is a companion function with no adapter
            // instance as this.
            if (PatchProxy.proxyVoid3Para(pluginInfo, pluginInfoAdapter, it, null, PluginInfoAdapter::class.java, 41312))
                return

            PetalApi.launchPlugin(
                pluginInfo.pluginName,
                pluginInfoAdapter.launchCallback ?: object : PetalPluginLaunchCallback {
                    override fun onLaunchResult(pluginName: String, isReduntant: Boolean) {
                        if (PatchProxy.proxyVoid2Para(pluginName, isReduntant, this, javaClass, 41281))
                            return
                    }

                    override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
                        if (PatchProxy.proxyVoid2Para(pluginName, error, this, javaClass, 41283))
                            return
                    }
                }
            )
        }
    }
}
