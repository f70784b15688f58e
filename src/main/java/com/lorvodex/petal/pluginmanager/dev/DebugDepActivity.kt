/*
 * Lists plugin install records: all cached records, plus a new record for each host plugin that
 * has no cached record yet. initViews creates the adapter and gives it the launch callback, and
 * only then does initData fill it. In the reverse order, the lateinit adapter would be read before
 * it is set. Each launch result, success or error, shows a toast and rebuilds the list, so states
 * after a launch are shown.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache

class DebugDepActivity : Activity(){

    lateinit var pluginInstallAdapter: PluginInstallInfoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_monitor_view)
        // Order matters: loadInstallRecords, reached through initData, writes to
        // pluginInstallAdapter, which initViews creates.
        initViews()
        initData()
    }

    private fun initData(){
        loadInstallRecords()
        initLayout()
    }

    private fun initLayout(){}

    @SuppressLint("NotifyDataSetChanged")
    private fun initViews(){

        findViewById<TextView>(R.id.check_diff_log).setOnClickListener {
            startActivity(Intent(this, DebugDiffApiActivity::class.java))
        }

        findViewById<RecyclerView>(R.id.plugin_install_info).apply {
            layoutManager = LinearLayoutManager(this@DebugDepActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            pluginInstallAdapter = PluginInstallInfoAdapter()
            // launchCallback is a property set when the activity is constructed, so it already
            // exists here even though it is declared further down.
            pluginInstallAdapter.setLaunchCallback(launchCallback)
            adapter = pluginInstallAdapter
        }
    }

    /**
     * Starts from every cached record. For each host plugin, it scans the records by pluginName
     * only, so versions are not compared. If no record matches, it looks up the plugin info by
     * name and versionCode and adds a NO_STATE record. If no info is found, that plugin is left
     * out. Example: records [A] and host list [A, B] with info for B give [A, B].
     */
    private fun loadInstallRecords(){
        val installRecords = PetalRuntimeCache.getAllInstallRecords()
        val currentHostPluginList = RuntimeContext.getCurrentHostPluginList()
        val mergeRecords = mutableListOf<PluginInstallRecord>()
        mergeRecords.addAll(installRecords)
        currentHostPluginList.forEach {
            var find = false
            installRecords.forEach { record ->
                if (record.pluginName == it.pluginName) {
                    find = true
                    /**
                     * Leaves only the current lambda call, not the loop, so the remaining records
                     * are still scanned; find stays true.
                     */
                    return@forEach
                }
            }
            if (!find){
                PetalRuntimeCache.getPluginInfo(it.pluginName, it.versionCode)?.let {pluginInfo ->
                    mergeRecords.add(
                        PetalRuntimeCache.getOrCreateInstallRecord(
                            pluginInfo,
                            PluginState.NO_STATE
                        )
                    )
                }
            }
        }

        pluginInstallAdapter.setRecords(mergeRecords)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val launchCallback = object: PetalPluginLaunchCallback {
        // The success path ignores isReduntant; both paths reload the merged records.
        override fun onLaunchResult(pluginName: String, isReduntant: Boolean) {
            Toast.makeText(this@DebugDepActivity, "插件加载成功", Toast.LENGTH_SHORT).show()
            loadInstallRecords()
        }

        override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
            Toast.makeText(this@DebugDepActivity, "插件加载失败" + error.message, Toast.LENGTH_SHORT).show()
            loadInstallRecords()
        }
    }

}
