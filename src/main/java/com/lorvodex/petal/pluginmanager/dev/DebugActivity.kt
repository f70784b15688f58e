/*
 * Shows a vertical list of the plugin modules in the current plugin snapshot and has one button
 * that opens DebugDepActivity and one that closes the screen. onCreate creates the adapter first,
 * then loads the snapshot into it without notifying, because the list has not been laid out yet.
 * onResume skips its first call, since onCreate has just loaded the data. On each later resume it
 * re-reads the snapshot and refreshes the whole list. The title is replaced when the runtime has
 * not finished initialising.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi

class DebugActivity : Activity(){

    lateinit var debugRecyclerAdapter:DebugRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_view)
        // Must run before loadModules, which writes to the lateinit adapter created here.
        initRecyclerView()
        loadModules()
        bindClickListeners()
        if (!PetalRuntime.isInitFinished()){
            findViewById<TextView>(R.id.plugin_debug_title).text = "框架初始化失败"
        }
    }

    private fun loadModules(){
        val moduleSnapshot = PetalApi.getPluginSnapshot()
        val modules = moduleSnapshot.localModules
        debugRecyclerAdapter.setModulesSilently(modules)
    }


    private fun bindClickListeners(){
        findViewById<TextView>(R.id.debug_left_back_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.debug_right_back_btn).setOnClickListener {
            startActivity(Intent(this, DebugDepActivity::class.java))
        }
    }

    private fun initRecyclerView(){
        debugRecyclerAdapter = DebugRecyclerAdapter()
        findViewById<RecyclerView>(R.id.debug_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@DebugActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = debugRecyclerAdapter
        }
    }

    /**
     * onResume also runs straight after onCreate, so this flag keeps that first call from loading
     * the same snapshot twice.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (firstResume){
            firstResume = false
        }else{
            // Later resumes, such as returning from DebugDepActivity, reload the snapshot and
            // notify, because the list is already on screen.
            val moduleSnapshot = PetalApi.getPluginSnapshot()
            val modules = moduleSnapshot.localModules
            debugRecyclerAdapter.updateModules(modules)
        }
    }

}
