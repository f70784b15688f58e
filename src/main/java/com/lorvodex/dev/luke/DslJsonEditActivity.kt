/*
 * Loads the file named by the "file_path" extra into an editable text field, and writes the field
 * back to that file when the save button is tapped. onCreate reads the file once and stores the
 * File in a field. saveFile reuses that field, so edits go to the path given at launch. Read and
 * write failures are logged, and a toast reports whether the save worked.
 */
package com.lorvodex.dev.luke

import android.os.Bundle
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevActLukeJsonEditBinding
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File

/**
 * DslJsonEditActivity: JSON 模板编辑器，保存后写回原文件。
 */
class DslJsonEditActivity : BaseActivity() {

    private lateinit var binding: DevActLukeJsonEditBinding
    private var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevActLukeJsonEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }

        // If the extra is missing, orEmpty gives a non-null string, so file is always assigned
        // after this point.
        val path = intent.getStringExtra("file_path").orEmpty()
        file = File(path)
        binding.tvTitle.text = file?.name.orEmpty()

        // A failed read is logged and leaves the editor empty instead of crashing. Saving then
        // replaces the file with whatever is typed.
        val content = runCatching { file?.readText().orEmpty() }
            .onFailure { XHSLog.warnAppLogWithThrowable(LOG_TAG, "read failed", it) }
            .getOrDefault("")
        binding.etContent.setText(content)

        binding.btnSave.setOnClickListener { saveFile() }
    }

    private fun saveFile() {
        // The local copy gives the write lambda a stable non-null reference.
        val file = this.file ?: return
        runCatching {
            // writeText replaces the whole file contents with the current editor text.
            file.writeText(binding.etContent.text.toString())
        }.onSuccess {
            XHSToast.show(R.string.luke_save_success)
        }.onFailure {
            XHSLog.errorAppLogWithThrowable(LOG_TAG, "write failed", it)
            XHSToast.show(R.string.luke_save_failed)
        }
    }

    companion object {
        private const val LOG_TAG = "dian-Luke-Edit"
    }
}
