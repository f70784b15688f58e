/*
 * Debug list of installed-plugin records with per-row actions: launch the plugin with a progress
 * UI, uninstall it, or toggle a persisted download-test mark. Rows read recordList, which
 * setRecords refills in place; uninstallPlugin removes from the same list by position. Labels for
 * the mark button come from a PetalKVStore boolean keyed by plugin name and version together with
 * the adapter-wide restartPending flag, and toggleDownloadMark changes both. Each method first
 * offers its call to PatchProxy and returns early when the proxy handles it.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.core.common.stateFromCode
import com.lorvodex.petal.core.common.stateName
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.cache.PetalKVStore
import com.lorvodex.petal.pluginmanager.cleaner.PetalCleaner
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PluginInstallInfoAdapter : RecyclerView.Adapter<PluginInstallInfoAdapter.PluginInfoViewHolder>() {
    /**
     * Owned by the adapter; setRecords replaces its contents and uninstallPlugin removes rows from
     * it, so positions in it match adapter positions.
     */
    var recordList: MutableList<PluginInstallRecord> = mutableListOf()
    /**
     * One flag for the whole adapter, not per record; it is set when any row is marked and is not
     * stored in PetalKVStore.
     */
    var restartPending: Boolean = false

    fun setRecords(list: List<PluginInstallRecord>) {
        if (PatchProxy.proxyVoid1Para(list, this, PluginInstallInfoAdapter::class.java, 41390))
            return

        // Copies into the existing list instead of keeping the caller's list, so later removals do
        // not change the caller's collection.
        recordList.clear()
        recordList.addAll(list)
        // Every row is rebound, which also refreshes the position captured by each row's delete
        // listener.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PluginInfoViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(parent, viewType, this, PluginInstallInfoAdapter::class.java, 41387)
        if (result.isSupported) {
            return result.result as PluginInfoViewHolder
        }
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.plugin_install_info_item_layout, parent, false)
        return PluginInfoViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PluginInstallInfoAdapter::class.java, 41389)
        if (result.isSupported) {
            return result.result as Int
        }
        return recordList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PluginInfoViewHolder, position: Int) {
        if (PatchProxy.proxyVoid2Para(holder, position, this, PluginInstallInfoAdapter::class.java, 41388))
            return

        val record = recordList[position]
        val pluginInfo = record.pluginInfo
        holder.nameView.text = "${pluginInfo.pluginName}"
        holder.versionView.text = "version: ${pluginInfo.pluginVersion}"
        holder.versionCodeView.text = "versionCode: ${pluginInfo.pluginVersionCode}"
        holder.depView.text = "deps: ${pluginInfo.dependencies}"
        // A plugin registered as a simple plugin in RuntimeContext is shown as local; any other is
        // shown as remote.
        if (RuntimeContext.isSimplePluginRegistered(record.pluginName)) {
            holder.buildTypeView.text = "buildType: local"
        } else {
            holder.buildTypeView.text = "buildType: remote"
        }
        // The stored status code is mapped to a state first and then to its display name.
        holder.statusView.text = "安装状态: ${stateName(stateFromCode(record.pluginStatus))}"
        // Key example: plugin "foo" at version "1.2" reads "tet_dld-foo-1.2"; a missing key counts
        // as false.
        val booleanValue =
            PetalKVStore.getBoolean("${KEY_PREFIX}${record.pluginName}-${record.pluginVersion}", false)
        // Mark set and no restart pending shows the waiting-for-download label, mark set with
        // restart pending shows the restart-the-app label, and no mark shows the download-test
        // label.
        if (booleanValue && !restartPending) {
            holder.nextView.text = "等待下载中"
        } else if (booleanValue && restartPending) {
            holder.nextView.text = "重启APP生效"
        } else {
            holder.nextView.text = "下载测试"
        }
        holder.loadPluginView.setOnClickListener {
            loadPlugin(record, holder, this@PluginInstallInfoAdapter, it)
        }
        holder.deletePluginView.setOnClickListener {
            // The bound position is captured here; it stays correct only because removals rebind
            // the following rows.
            uninstallPlugin(record, holder, this@PluginInstallInfoAdapter, position, it)
        }
        holder.nextView.setOnClickListener {
            toggleDownloadMark(holder, record, this@PluginInstallInfoAdapter, it)
        }
    }

    class PluginInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.pluginInfo_name)
        val versionView: TextView = itemView.findViewById(R.id.pluginInfo_version)
        val versionCodeView: TextView = itemView.findViewById(R.id.pluginInfo_versionCode)
        val depView: TextView = itemView.findViewById(R.id.pluginInfo_dep)
        val buildTypeView: TextView = itemView.findViewById(R.id.pluginInfo_plugin_build_type)
        val statusView: TextView = itemView.findViewById(R.id.pluginInfo_plugin_status)
        val loadPluginView: TextView = itemView.findViewById(R.id.loadPlugin)
        val deletePluginView: TextView = itemView.findViewById(R.id.deletePlugin)
        val nextView: TextView = itemView.findViewById(R.id.dld_next)
    }

    /**
     * Exposed as a plain Java field as well as through setLaunchCallback; loadPlugin reads it on
     * each click.
     */
    @JvmField
    var launchCallback: PetalPluginLaunchCallback? = null
    fun setLaunchCallback(callback: PetalPluginLaunchCallback) {
        if (PatchProxy.proxyVoid1Para(callback, this, PluginInstallInfoAdapter::class.java, 41391))
            return

        this.launchCallback = callback
    }

    companion object {
        fun loadPlugin(
            record: PluginInstallRecord,
            holder: PluginInfoViewHolder,
            pluginInstallInfoAdapter: PluginInstallInfoAdapter,
            it: View?
        ) {
            if (PatchProxy.proxyVoid4Para(record, holder, pluginInstallInfoAdapter, it, null, PluginInstallInfoAdapter::class.java, 41392))
                return

            // The context comes from the load button, so the progress UI belongs to the screen
            // hosting this row.
            PetalApi.launchPluginWithProgress(
                record.pluginInfo.pluginName,
                holder.loadPluginView.context,
                pluginInstallInfoAdapter.launchCallback ?: object : PetalPluginLaunchCallback {
                    override fun onLaunchResult(pluginName: String, isReduntant: Boolean) {
                        if (PatchProxy.proxyVoid2Para(pluginName, isReduntant, this, javaClass, 41370))
                            return

                        Toast.makeText(holder.itemView.context, "插件加载成功！", Toast.LENGTH_LONG).show()
                    }

                    override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
                        if (PatchProxy.proxyVoid2Para(pluginName, error, this, javaClass, 41371))
                            return

                        Toast.makeText(
                            holder.itemView.context,
                            "插件加载失败！${error.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }, true
            )
        }

        fun uninstallPlugin(
            record: PluginInstallRecord,
            holder: PluginInfoViewHolder,
            pluginInstallInfoAdapter: PluginInstallInfoAdapter,
            position: Int,
            it: View?
        ) {
            if (PatchProxy.proxyVoid5Para(record, holder, pluginInstallInfoAdapter, position, it, null, PluginInstallInfoAdapter::class.java, 41400))
                return

            // A plugin whose record is in the LOADED state is refused with a toast, and neither
            // storage nor the list is touched.
            if (record.pluginStatus == PluginState.LOADED.code) {
                Toast.makeText(
                    holder.itemView.context,
                    "插件已经加载，无法卸载！",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // The cleanup runs on the common executor while this thread waits on a one-count latch
            // for at most 500 ms; if cleanInstalledPlugin throws, countDown is skipped and the
            // wait ends only by timeout.
            val latch = CountDownLatch(1)
            PetalExecutors.executeOnCommonExecutor("p_debug3") {
                cleanPluginRecord(record, latch)
            }
            latch.await(500, TimeUnit.MILLISECONDS)
            // The row is removed after the wait returns, whether the latch reached zero or timed
            // out.
            pluginInstallInfoAdapter.recordList.removeAt(position)
            pluginInstallInfoAdapter.notifyItemRemoved(position)
            // Example: with five rows and position 1 removed, four rows remain and positions 1 to
            // 3 are rebound, so their listeners capture the shifted positions.
            pluginInstallInfoAdapter.notifyItemRangeChanged(
                position,
                pluginInstallInfoAdapter.recordList.size - position
            )
        }

        private fun cleanPluginRecord(
            record: PluginInstallRecord,
            latch: CountDownLatch
        ) {
            if (PatchProxy.proxyVoid2Para(record, latch, null, PluginInstallInfoAdapter::class.java, 41396))
                return
            PetalCleaner.cleanInstalledPlugin(record)
            // Counting down only after cleaning lets uninstallPlugin know the records are gone
            // before it updates the list.
            latch.countDown()
        }

        fun toggleDownloadMark(
            holder: PluginInfoViewHolder,
            record: PluginInstallRecord,
            pluginInstallInfoAdapter: PluginInstallInfoAdapter,
            it: View?
        ) {
            if (PatchProxy.proxyVoid4Para(holder, record, pluginInstallInfoAdapter, it, null, PluginInstallInfoAdapter::class.java, 41404))
                return

            // The mark can be changed only when PetalLog reports debug enabled; otherwise a toast
            // explains this and nothing changes.
            if (!PetalLog.isDebugEnabled()) {
                Toast.makeText(holder.itemView.context, "非debug包下无法使用此功能！", Toast.LENGTH_LONG)
                    .show()
                return
            }
            val booleanValue =
                PetalKVStore.getBoolean("${KEY_PREFIX}${record.pluginName}-${record.pluginVersion}", false)
            // Three cases: mark set while a restart is pending only warns; mark set with no
            // restart pending removes the key and relabels the button; no mark stores true, sets
            // restartPending and asks for an app restart.
            when {
                booleanValue && pluginInstallInfoAdapter.restartPending -> {
                    Toast.makeText(holder.itemView.context, "已标记为等待下载，无需重复操作！", Toast.LENGTH_LONG).show()
                }
                booleanValue && !pluginInstallInfoAdapter.restartPending -> {
                    // apply() writes asynchronously, so the label changes before the write
                    // finishes.
                    PetalKVStore.edit()
                        .remove("${KEY_PREFIX}${record.pluginName}-${record.pluginVersion}")
                        .apply()
                    holder.nextView.text = "可以测试下载了"
                    pluginInstallInfoAdapter.restartPending = false
                }
                else -> {
                    pluginInstallInfoAdapter.restartPending = true
                    PetalKVStore.edit()
                        .putBoolean("${KEY_PREFIX}${record.pluginName}-${record.pluginVersion}", true)
                        .apply()
                    holder.nextView.text = "重启APP生效"
                    Toast.makeText(
                        holder.itemView.context,
                        "已标记为等待下载, 请重启APP后重新点击此按钮切状态才能下载！",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        /**
         * Joined with plugin name, "-" and version to form each record's mark key, shared by
         * onBindViewHolder and toggleDownloadMark.
         */
        private const val KEY_PREFIX: String = "tet_dld-"
    }
}
