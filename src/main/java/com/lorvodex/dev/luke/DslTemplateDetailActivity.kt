/*
 * Shows the directory given by the "template_path" extra: its name becomes the title and its
 * direct children are listed with their sizes in bytes. The edit button opens DslJsonEditActivity
 * on that directory's package.json, passing the absolute path as "file_path", and does nothing if
 * the file is absent.
 */
package com.lorvodex.dev.luke

import android.content.Intent
import android.os.Bundle
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.dev.tools.databinding.DevActLukeTemplateDetailBinding
import java.io.File

class DslTemplateDetailActivity : BaseActivity() {

    lateinit var binding: DevActLukeTemplateDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevActLukeTemplateDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }

        // A missing extra becomes an empty path, which is not a directory, so the list stays
        // empty.
        val path = intent.getStringExtra("template_path") ?: ""
        val dir = File(path)

        binding.tvTitle.text = dir.name

        // 列出目录下的文件（不递归）
        val files = if (dir.isDirectory) {
            // listFiles can return null, for example on an I/O error, and that case is treated as
            // no files.
            dir.listFiles()?.toList() ?: emptyList()
        } else {
            emptyList()
        }
        binding.tvContent.text = files.joinToString("\n") { "${it.name}  (${it.length()} B)" }

        // 打开 package.json 编辑页
        binding.btnEdit.setOnClickListener {
            val pkgJson = File(dir, "package.json")
            if (pkgJson.exists()) {
                startActivity(
                    Intent(this, DslJsonEditActivity::class.java)
                        .putExtra("file_path", pkgJson.absolutePath)
                )
            }
        }
    }

    companion object
}
