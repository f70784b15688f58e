/*
 * Lists each subdirectory of filesDir/dsl_template/download_dir as one template, reads its name
 * and description from package.json with Gson on an IO coroutine, then hands the list to the
 * adapter on the main thread. Tapping a row opens the detail screen with the directory path, and
 * DOWNLOAD rows also show a delete button. Deleting asks for confirmation, removes the directory
 * recursively, and only on success invalidates the loader cache and deletes a database record
 * reached by reflection. onCreate, onResume and every finished delete all call reload, so the list
 * is always rebuilt from disk, and a first launch loads it twice.
 */
package com.lorvodex.dev.luke

import android.content.Intent
import android.database.SQLException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.qualenex.diandian.activity.BaseActivity
import com.qualenex.lib_dsl.template.DslTemplateLoader
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.template.TemplateDao
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevActLukeTemplateBinding
import com.lorvodex.dev.tools.databinding.DevItemLukeTemplateBinding
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * DSL 模板列表页。
 *
 * 展示 download_dir 下"子目录 = 一个模板"，name/description 从子目录的 package.json 读取。
 * 点击列表项跳转至 [DslTemplateDetailActivity]；删除按钮删除模板目录，随后
 * [DslTemplateLoader.invalidate] 并刷新列表。
 */
class DslTemplateActivity : BaseActivity() {

    private lateinit var binding: DevActLukeTemplateBinding
    private val adapter = TemplateAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevActLukeTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        reload()
    }

    override fun onResume() {
        super.onResume()
        // 回到页面时刷新列表。
        reload()
    }

    private fun reload() {
        // Directory listing and JSON parsing run on IO; the result goes back to Main because
        // adapter updates and notifyDataSetChanged must happen on the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            val data = loadTemplates()
            withContext(Dispatchers.Main) { adapter.setItems(data) }
        }
    }

    /**
     * Builds one FileItem per subdirectory and skips plain files. A missing or malformed
     * package.json still keeps the item in the list with the default dslEntity of FileItem, and
     * parse failures are only logged. If the folder is absent or listFiles returns null, the
     * result is empty.
     */
    private fun loadTemplates(): List<FileItem> {
        val list = ArrayList<FileItem>()
        val gson = Gson()

        val downloadDir = File(filesDir, "dsl_template/download_dir")
        if (downloadDir.isDirectory) {
            downloadDir.listFiles()?.forEach { dir ->
                if (dir.isDirectory) {
                    val item = FileItem(dir, DslSourceType.DOWNLOAD)
                    val pkg = File(dir, "package.json")
                    if (pkg.exists()) {
                        runCatching {
                            item.dslEntity = gson.fromJson(pkg.readText(), DslEntity::class.java)
                        }.onFailure {
                            XHSLog.warnAppLog("dian-Luke-Tpl", "parse $pkg failed: ${it.message}")
                        }
                    }
                    list.add(item)
                }
            }
        }
        return list
    }

    private fun confirmDelete(item: FileItem) {
        // Falls back to the directory name when the package name is empty, e.g. folder "card_a"
        // with name "" gives "card_a". deleteTemplate and onBindViewHolder use the same rule, and
        // the id also drives cache invalidation and the DB lookup, so all three must stay in step.
        val templateId = item.dslEntity.packageInfo.name.ifEmpty { item.file.name }
        AlertDialog.Builder(this)
            .setTitle(R.string.luke_template_delete_title)
            .setMessage(getString(R.string.luke_template_delete_confirm, templateId))
            .setPositiveButton(R.string.luke_confirm) { _, _ -> deleteTemplate(item) }
            .setNegativeButton(R.string.luke_cancel, null)
            .show()
    }

    /** 删除子目录、通知 loader 失效、清 DB 记录，随后提示并刷新列表。 */
    private fun deleteTemplate(item: FileItem) {
        val dir = item.file
        val templateId = item.dslEntity.packageInfo.name.ifEmpty { item.file.name }
        CoroutineScope(Dispatchers.IO).launch {
            val success = try {
                // True when the path is already gone, false when it exists but is not a directory,
                // otherwise the result of deleteRecursively. That call can return false after it
                // has removed only part of the tree.
                !dir.exists() || dir.isDirectory && dir.deleteRecursively()
            } catch (e: SecurityException) {
                XHSLog.errorAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplate: no permission, path=${dir.absolutePath}", e)
                false
            }
            // The cache and DB record are touched only when the files are gone, so a failed delete
            // leaves both as they were.
            if (success) {
                DslTemplateLoader.invalidate(templateId)
                deleteTemplateRecord(templateId)
            }
            withContext(Dispatchers.Main) {
                XHSToast.show(if (success) R.string.luke_template_delete_success else R.string.luke_template_delete_failed)
                // Runs for both outcomes, so the list always shows what is actually left on disk.
                reload()
            }
        }
    }

    /** 通过 TemplateManager 内部 dao 按 name(id) 删除数据库记录。 */
    private fun deleteTemplateRecord(templateId: String) {
        // An empty id would match nothing useful, and returning here also avoids calling
        // XYCanvas.get() before it is initialized.
        if (templateId.isEmpty() || !XYCanvas.hasInitialized()) return
        try {
            val tm = XYCanvas.get().getTemplateManager()
            // Reads a private field named "dao" through reflection. A missing field ends in the
            // logged NoSuchFieldException branch. A value of another type makes the safe cast
            // yield null, and the method then returns silently.
            val daoField = tm.javaClass.getDeclaredField("dao").apply { isAccessible = true }
            val dao = daoField.get(tm) as? TemplateDao ?: return
            // No record with that name means nothing is deleted and nothing is logged.
            val record = dao.findByName(templateId) ?: return
            dao.delete(record)
            XHSLog.infoAppLog("dian-Luke-Tpl", "deleteTemplateRecord: templateId=$templateId")
        } catch (throwable: NoSuchFieldException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: dao field not found, templateId=$templateId", throwable)
        } catch (throwable: IllegalAccessException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: dao field access failed, templateId=$templateId", throwable)
        } catch (throwable: ClassCastException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: dao type mismatch, templateId=$templateId", throwable)
        } catch (throwable: SQLException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: database failed, templateId=$templateId", throwable)
        } catch (throwable: SecurityException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: no permission, templateId=$templateId", throwable)
        } catch (throwable: IllegalStateException) {
            XHSLog.warnAppLogWithThrowable("dian-Luke-Tpl", "deleteTemplateRecord: XYCanvas state invalid, templateId=$templateId", throwable)
        }
    }

    inner class TemplateAdapter : RecyclerView.Adapter<TemplateAdapter.VH>() {
        private var items: List<FileItem> = emptyList()
        fun setItems(data: List<FileItem>) {
            // Swaps in the new list reference and redraws every row. Each reload passes a freshly
            // built list.
            items = data
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = DevItemLukeTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val name = item.dslEntity.packageInfo.name.ifEmpty { item.file.name }
            val desc = item.dslEntity.packageInfo.description.ifEmpty { "-" }
            holder.binding.tvName.text = name
            holder.binding.tvMeta.text = holder.itemView.context
                .getString(R.string.luke_template_meta_fmt, desc, item.dslSourceType.value)
            // 仅 download_dir 模板显示删除按钮
            holder.binding.btnDelete.visibility =
                if (item.dslSourceType != DslSourceType.DOWNLOAD) View.GONE else View.VISIBLE
            // Holders are recycled, so the listeners are set again on each bind to capture the
            // item now shown.
            holder.binding.btnDelete.setOnClickListener { confirmDelete(item) }
            holder.binding.root.setOnClickListener {
                val ctx = holder.itemView.context
                val intent = Intent(ctx, DslTemplateDetailActivity::class.java).apply {
                    // The detail screen receives only the directory's absolute path, under the
                    // "template_path" extra.
                    putExtra("template_path", item.file.absolutePath)
                }
                ctx.startActivity(intent)
            }
        }

        inner class VH(val binding: DevItemLukeTemplateBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
