/*
 * Lists experiment flags with a search field and an add button that opens
 * ExperimentFlagEditorActivity. It also rebuilds the list whenever a local broadcast with action
 * "debug_abtest_action_change" arrives. onCreate builds the views first and only then registers
 * the receiver. onDestroy unregisters the receiver before calling the superclass. Searching and
 * broadcast refreshes both work by replacing the RecyclerView adapter with a new ExpSettingAdapter
 * built from a predicate.
 */
package com.lorvodex.dev.exp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevActExperimentBinding

class ExperimentsSettingActivity : BaseActivity() {

    private lateinit var binding: DevActExperimentBinding

    /**
     * The receiver is created with the activity, so the same instance can be registered in
     * onCreate and unregistered in onDestroy.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The isDestroyed check stops the receiver from touching the binding's views once the
            // activity is being torn down.
            if (!isDestroyed) {
                // The refresh uses an accept-all predicate, so a search term still in the field
                // stops filtering until the text changes again.
                binding.expRecyclerView.adapter = ExpSettingAdapter(this@ExperimentsSettingActivity) {
                    return@ExpSettingAdapter true
                }
            }
        }
    }

    private fun initializeView() {
        binding.searchFlags.hint = getString(R.string.dev_exp_search_flag_hint)
        binding.searchFlags.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchForKey(s.toString())
            }
        })
        binding.expRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.expRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL
            )
        )
        binding.expRecyclerView.adapter = ExpSettingAdapter(this) {
            return@ExpSettingAdapter true
        }

        binding.btnAdd.setOnClickListener {
            val intent = Intent(this, ExperimentFlagEditorActivity::class.java)
            // The editor is launched with the boolean extra "intent_is_add_key" set to true.
            intent.putExtra("intent_is_add_key", true)
            startActivity(intent)
        }
    }

    private fun searchForKey(query: String) {
        val lowerQuery = query.lowercase()
        // An empty query shows all flags. Otherwise the match is a case-insensitive substring test
        // on the entry's second value, so "abc" matches "X_ABC_Y".
        binding.expRecyclerView.adapter = ExpSettingAdapter(this) {
            lowerQuery.isEmpty() || it.second.lowercase().contains(lowerQuery)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevActExperimentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initializeView()
        // Registration comes after initializeView, so the binding is already set when the first
        // broadcast can arrive.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                broadcastReceiver,
                IntentFilter("debug_abtest_action_change")
            )
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy so that no later broadcast reaches
        // this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    companion object
}
