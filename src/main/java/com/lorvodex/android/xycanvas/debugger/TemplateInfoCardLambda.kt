/*
 * Fills the template card: name with version, bizName, bizTeam and the parse-option flag from
 * extraData, then a delete action and the local path. The delete action asks for confirmation
 * first, then removes the template's local path and closes the dialog passed in.
 */
package com.lorvodex.android.xycanvas.debugger

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.lorvodex.android.xycanvas.R
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.robust.PatchProxy

import java.io.File

/**
 * CARD: TEMPLATE（模板名称 + bizTeam / bizName + 本地路径 + 删除操作）
 */
class TemplateInfoCardLambda(
    private val template: Template,
    private val extraData: Map<String, Any?>,
    private val context: Context,
    private val dialog: Dialog
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        if (PatchProxy.proxyVoid1Para(layout, this, TemplateInfoCardLambda::class.java, 62964)) {
            return
        }
        val version = template.version
        // Reading the package from the DSL file, with the template's md5, may throw; any failure
        // yields null and the card falls back to the template's own version.
        val tp: TemplatePackage? = runCatching {
            getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        }.getOrNull()
        // The package version wins when present: with template version 3 and package version 5, a
        // template named foo shows foo@5.
        val version2 = tp?.version ?: version
        DslDebugUtil.addInfoRow(layout, "模板名称", "${template.name}@$version2")
        // Missing or null extraData keys show as a dash.
        val bizName = extraData["bizName"]?.toString() ?: "-"
        DslDebugUtil.addInfoRow(layout, "bizName", bizName)
        val bizTeam = extraData["bizTeam"]?.toString() ?: "-"
        DslDebugUtil.addInfoRow(layout, "bizTeam", bizTeam)
        val newOptParse = extraData["useNewOptParse"]?.toString() ?: "-"
        DslDebugUtil.addInfoRow(layout, "bizTeam 新解析优化", newOptParse)
        // 删除本地模板
        DslDebugUtil.addActionRow(layout, "模板路径", "删除本地文件", R.color.dsl_dev_destructive) {
            AlertDialog.Builder(context)
                .setTitle("删除本地文件")
                .setMessage("将要删除 ${template.localPath}")
                .setPositiveButton("删除") { _, _ ->
                    DslDebugUtil.deletePath(context, template.localPath)
                    // Closes the host dialog after deletion; the cancel button does nothing beyond
                    // closing the confirmation.
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { _, _ -> }
                .create()
                .show()
        }

        // 本地路径
        layout.addView(TextView(context).apply {
            // The path line is added after the action row, so it sits beneath it, with 16dp sides
            // and 10dp bottom padding.
            text = template.localPath
            textSize = 11f
            setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_secondary))
            setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt(),
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
            )
        })
    }
}
