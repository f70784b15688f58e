/*
 * Shows a searchable list of local experiment entries and a button that reads one flag through
 * getLocalExp and logs the result. onCreate inflates the binding, sets it as the content view and
 * then calls initializeView. That method wires up the search field, the list and the button. Each
 * edit of the search text swaps in a new adapter whose predicate keeps entries by a
 * case-insensitive substring match on the entry's second value.
 */
package com.lorvodex.dev.exp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.abtest.getLocalExp
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevActExperimentLocBinding
import com.lorvodex.xhs.log.XHSLog

class ExperimentLocalSettingActivity : BaseActivity() {
    private lateinit var binding: DevActExperimentLocBinding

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
        // The first adapter's predicate accepts every entry, so the full list shows before any
        // search text is typed.
        binding.expRecyclerView.adapter = ExpLocalSettingAdapter {
            return@ExpLocalSettingAdapter true
        }

        binding.testGetLocalExp.setOnClickListener {
            testGetLocalExp()
        }
    }

    /**
     * Filtering works by replacing the whole adapter rather than updating the current one, so each
     * keystroke rebuilds the list from scratch.
     */
    private fun searchForKey(query: String) {
        val lowerQuery = query.lowercase()
        binding.expRecyclerView.adapter = ExpLocalSettingAdapter {
            // An empty query keeps everything. Otherwise, for example, "Feed" becomes "feed" and
            // matches an entry whose second value is "home_FEED_v2".
            lowerQuery.isEmpty() || it.second.lowercase().contains(lowerQuery)
        }
    }

    /**
     * AB基架给出的本地实验的读写接口
     */
    private fun testGetLocalExp() {
        val localExp = getLocalExp()
        //指定实验flag，有此flag才能正常拿到，否则返回默认值
        val value1 = localExp.getValue("no_exist_flag", object : TypeToken<Int>() {}.type, -9999)
        XHSLog.debugAppLog(
            TAG,
            "no_exist_flag = ${value1 as Int}"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before initializeView runs, because reading a lateinit
        // property that has not been set throws.
        binding = DevActExperimentLocBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initializeView()
    }

    companion object {
        private const val TAG = "ExperimentLocalSettingActivity"
    }
}
