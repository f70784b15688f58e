/*
 * Shows one experiment flag's value, or an empty key field for adding a flag, depending on the
 * intent extras. onCreate inflates the binding before initializeView reads isAddMode. In edit mode
 * it resolves the key and fetches the value through the method named in the intent. It then
 * pretty-prints the value when it parses as JSON and fills the value field.
 */
package com.lorvodex.dev.exp

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevActExperimentEditorBinding
import com.lorvodex.xhs.log.XHSLog

class ExperimentFlagEditorActivity : BaseActivity() {
    companion object {
        /**
         * Boolean extra. When true, the key input is shown and no value is loaded.
         */
        const val IS_ADD_KEY = "intent_is_add_key"

        const val ABTEST_KEY = "intent_abtest_key"
    }

    private var isAddMode = false

    private lateinit var binding: DevActExperimentEditorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevActExperimentEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initializeView()
    }

    private fun initializeView() {
        isAddMode = intent.getBooleanExtra(IS_ADD_KEY, false)
        binding.etAddKey.hint = getString(R.string.dev_exp_editor_key_hint)
        if (isAddMode) { // 添加，输入key
            binding.etAddKey.visibility = View.VISIBLE
        } else { // 编辑，隐藏key输入框
            binding.etAddKey.visibility = View.GONE
            // The key falls back from ABTEST_KEY to a plain "flag" extra, then to an empty string.
            flagKey = intent.getStringExtra(ABTEST_KEY) ?: intent.getStringExtra("flag") ?: ""
            val method = intent.getStringExtra("method")
            // For getValue and getValueJustOnce, editing is allowed only if the "edit" extra is
            // exactly "true". Any other method, including none, reads the raw map entry and leaves
            // isEditable at its default of true.
            val value: String? = when (method) {
                "getValue" -> {
                    isEditable = "true" == intent.getStringExtra("edit")
                    xyExperiment.getValue2(flagKey, object : TypeToken<String>() {}.type, "")
                }
                "getValueJustOnce" -> {
                    isEditable = "true" == intent.getStringExtra("edit")
                    xyExperiment.getValueJustOnce(flagKey, object : TypeToken<String>() {}.type, "")
                }
                // 从实验视图界面进来，直接取值
                else -> {
                    xyExperiment.getExperimentMap()[flagKey]
                }
            }
            var valueWithTag = value ?: ""
            // 格式化json
            try {
                // Empty values skip parsing, and a parse failure only logs and keeps the raw text.
                // For example, {"a":1} becomes an indented multi-line object.
                if (valueWithTag.isNotEmpty()) valueWithTag = gson.toJson(JsonParser().parse(valueWithTag))
            } catch (e: Exception) {
                XHSLog.errorAppLog("ExperimentFlagEditorActivity", "Json parse error: ${e.message}")
            }
            // A value that parses as a JSON string keeps its quotes after toJson, so they are
            // removed here for display.
            binding.etFlagValue.setText(valueWithTag.removeSurrounding("\""))
            binding.etFlagValue.isEnabled = isEditable
        }
    }

    /**
     * This default applies only in the branch that does not read the "edit" extra.
     */
    private var isEditable: Boolean = true
    private var flagKey = ""

    /**
     * Pretty printing is what splits parsed JSON objects and arrays across several lines in the
     * value field.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

}
