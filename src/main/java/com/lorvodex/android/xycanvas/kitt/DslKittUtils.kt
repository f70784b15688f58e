/*
 * Gathers helpers for a DSL view kit: deep copying and structural comparison of nested maps and
 * lists, resetting recycled text views from one shared default text view, recursive file and
 * folder copying and deletion, measure-spec arithmetic, URL re-encoding, border dash effects,
 * version comparison, and JSON-to-collection conversion. The shared view is created lazily from
 * the XYCanvas application context the first time a caller needs it, and stays null if creation
 * fails. measureAndLayout feeds createRootMeasureSpec into a component's measure and layout.
 * Several helpers catch their own errors, log them through Logger and return a fallback such as
 * false or the original input.
 */
package com.lorvodex.android.xycanvas.kitt

import android.content.Context
import android.content.res.Resources
import android.graphics.DashPathEffect
import android.graphics.PathEffect
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutParams
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DslKittUtils {
    /**
     * Shared baseline view, null until initDefaultMeasureTextView succeeds; resetTextView copies
     * its properties and defaultTextPaintFlag reads its paint flags.
     */
    var defaultMeasureTextView: DslTextView? = null

    /**
     * Rebuilds every Map and List level as a new read-only collection and returns any other value
     * as the same reference, so mutable non-collection objects stay shared; nested map keys are
     * not copied.
     */
    private fun deepCopy(value: Any?): Any? {
        return if (value == null) {
            null
        } else if (value is Map<*, *>) {
            value.mapValues { (_, v) -> deepCopy(v) }
        } else if (value is List<*>) {
            value.map { deepCopy(it) }
        } else {
            value
        }
    }

    /**
     * Compares by the kind of a: if a is a Map or List, b must be the same kind, otherwise the
     * result is false; two nulls are equal, one null is unequal, and any other values fall back to
     * equals.
     */
    private fun isEqualData(a: Any?, b: Any?): Boolean {
        if (a == null && b == null) {
            return true
        } else if (a != null && b != null) {
            if (a is Map<*, *>) {
                return (b as? Map<*, *>)?.let {
                    isEqualMap(a, it)
                } ?: false
            } else if (a is List<*>) {
                return (b as? List<*>)?.let {
                    isEqualList(a, it)
                } ?: false
            } else {
                return a == b
            }
        } else {
            return false
        }
    }

    /**
     * Equal sizes plus every key of map1 being present in map2 is enough to prove both key sets
     * match; containsKey is needed because map2[key] is also null for a key that is mapped to
     * null.
     */
    private fun isEqualMap(map1: Map<*, *>, map2: Map<*, *>): Boolean {
        if (map1.size != map2.size) return false
        map1.forEach { (key, v) ->
            if (!map2.containsKey(key) || !isEqualData(v, map2[key]))  return false
        }
        return true
    }

    /**
     * Creates the shared view on first use; returns -1 when creation failed and the field is still
     * null.
     */
    fun defaultTextPaintFlag() : Int {
        if(defaultMeasureTextView == null) {
            initDefaultMeasureTextView(XYCanvas.get().appContext)
        }
        return defaultMeasureTextView?.paintFlags ?: -1
    }

    /**
     * Failures are logged and reported to DslRenderErrorMonitor instead of thrown, leaving the
     * field null so a later call tries again.
     */
    @TryCatchReviewed
    fun initDefaultMeasureTextView(appContext : Context) {
        try {
            if (defaultMeasureTextView == null) {
                defaultMeasureTextView = DslTextView(appContext)
            }
        } catch (e : Throwable) {
            Logger.logError("DslKittUtils") {
                "initDefaultMeasureTextView异常：error=${e.message}"
            }
            DslRenderErrorMonitor.track(-1040,"initDefaultMeasureTextView异常：error=${e.message}",e)
        }
    }

    /**
     * Restores a reused text view to the default view's settings so styles from an earlier use do
     * not carry over; if the default view cannot be created, the run block is skipped and nothing
     * is reset.
     */
    fun resetTextView(textView: DslTextView) {
        if(defaultMeasureTextView == null) {
            initDefaultMeasureTextView(XYCanvas.get().appContext)
        }
        defaultMeasureTextView?.run {
            // 重置一些坑爹的默认属性
            if (textView.layoutParams == null) {
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Inside run, unqualified names such as lineSpacingExtra, gravity and textSize read
            // the default view, while textView is the view being reset.
            textView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            textView.text = ""
            textView.maxLines = Int.MAX_VALUE
            textView.minLines = 0
            textView.gravity = gravity
            // textSize is read in pixels, so the pixel unit keeps it from being scaled a second
            // time as sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.ellipsize = ellipsize
            // Copies every paint flag from the default; fake bold is then turned off explicitly
            // below.
            textView.paint.flags = paint.flags
            textView.typeface = typeface
            textView.lineHeight = lineHeight
            // Padding is zeroed rather than copied from the default view.
            textView.setPadding(0, 0, 0, 0)
            textView.paint.isFakeBoldText = false
        }
    }

    /**
     * Uses the system display density; for example, 30 px at density 3.0 gives 10f.
     */
    internal fun toDp(value: Int): Float {
        return value / Resources.getSystem().displayMetrics.density
    }

    /**
     * Compares element by element in the same order, recursing through isEqualData for nested maps
     * and lists.
     */
    internal fun isEqualList(data1: List<Any?>, data2: List<Any?>): Boolean {
        if (data1.size != data2.size) return false
        val size = data1.size
        repeat (size) {index ->
            if (!isEqualData(data1[index], data2[index])) return false
        }
        return true
    }

    /**
     * Overwrites destFile; use closes both streams even when the copy throws, and only IOException
     * is turned into false.
     */
    internal fun copyFile(sourceFile: File, destFile: File): Boolean {
        try {
            FileInputStream(sourceFile).use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            return true
        } catch (e: IOException) {
            Logger.logError("DslKittUtils", e){
                "copyFile异常" + e.message
            }
        }
        return false
    }

    /**
     * Replaces the destination with a recursive copy of the source, returning false at the first
     * step that fails.
     */
    internal fun copyFolder(sourceFolder: File, destinationFolder: File): Boolean {
        try {
            // 如果目标文件夹存在，进行删除
            if (destinationFolder.exists()) {
                // Clears any old contents so no stale files remain; the result is ignored, so if
                // the folder still exists, mkdirs is skipped and copying goes into it.
                deleteFolder(destinationFolder)
            }
            // 创建目标文件夹
            if (!destinationFolder.exists()) {
                if (!destinationFolder.mkdirs()) {
                    Logger.logError("DslKittUtils"){
                        "copyFolder异常: 创建文件夹失败"
                    }
                    return false
                }
            }

            // listFiles gives null when the source is not a readable directory; by this point the
            // empty destination has already been created.
            val files = sourceFolder.listFiles() ?: run {
                println("")
                Logger.logError("DslKittUtils") { "copyFolder异常: 无法读取源文件夹内容" }
                return false
            }

            // Stops at the first child that fails, leaving whatever has been copied so far in
            // place.
            for (file in files) {
                val destinationFile = File(destinationFolder, file.name)
                when {
                    file.isDirectory -> {
                        // Subfolders go through copyFolder again, which first deletes any existing
                        // destination subfolder.
                        if (!copyFolder(file, destinationFile)) return false
                    }
                    else -> {
                        if (!copyFile(file, destinationFile)) return false
                    }
                }
            }
            return true

        } catch (e: Exception) {
            Logger.logError("DslKittUtils", e){
                "copyFolder异常" + e.message
            }
        }
        return false
    }

    /**
     * Deletes depth first, because File.delete cannot remove a non-empty directory; a missing path
     * counts as success, and a plain file is deleted directly.
     */
    internal fun deleteFolder(folder: File): Boolean {

        try {
            if (folder.exists()) {
                if (folder.isDirectory) {
                    folder.listFiles()?.forEach {
                        if (it.isDirectory) {
                            deleteFolder(it)
                        } else {
                            // Results of child deletions are ignored; a child left behind makes
                            // the final folder.delete return false.
                            it.delete()
                        }
                    }
                }
                return folder.delete()
            }
            return true
        } catch (e : Exception) {
            Logger.logError("DslKittUtils", e){
                "deleteFolder异常" + e.message
            }
        }
        return false
    }

    /**
     * Top-level keys are reused as they are and values are deep copied; the outer map is mutable,
     * while nested maps and lists are read-only.
     */
    fun deepCopyMap(map: Map<Any, Any?>): MutableMap<Any, Any?> {
        val result = mutableMapOf<Any, Any?>()
        map.forEach { (key, value) ->
            result[key] = deepCopy(value)
        }
        return result
    }

    /**
     * Follows the child-measure-spec rules of ViewGroup with zero padding: -1 is MATCH_PARENT and
     * -2 is WRAP_CONTENT. For example, parent AT_MOST 500 with child -2 gives AT_MOST 500, and
     * child 120 gives EXACTLY 120.
     */
    fun createRootMeasureSpec(spec : Int, childDimension : Int) : Int {
        val specMode: Int = MeasureSpec.getMode(spec)
        val specSize: Int = MeasureSpec.getSize(spec)
        // Clamps a negative parent size to 0.
        val size = max(0,specSize)
        // Any other negative childDimension keeps this default of size 0 and mode UNSPECIFIED.
        var resultSize = 0
        var resultMode: Int = MeasureSpec.UNSPECIFIED
        when (specMode) {
            MeasureSpec.EXACTLY -> {
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    resultSize = childDimension
                    resultMode = MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    // Child wants to be our size, which is fixed
                    resultSize = size
                    resultMode = MeasureSpec.EXACTLY

                } else if (childDimension == -2) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size
                    resultMode = MeasureSpec.AT_MOST
                }
            }

            // Parent has imposed a maximum size on us
            MeasureSpec.AT_MOST -> {
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    resultSize = childDimension
                    resultMode = MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    resultSize = size
                    resultMode = MeasureSpec.AT_MOST
                } else if (childDimension == -2) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size
                    resultMode = MeasureSpec.AT_MOST
                }
            }

            MeasureSpec.UNSPECIFIED ->  {
                if (childDimension >= 0) {
                    // Child wants a specific size... let him have it
                    resultSize = childDimension
                    resultMode = MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    // Child wants to be our size... find out how big it should
                    // be
                    resultSize = size
                    // The parent's size is still passed on even though the mode is UNSPECIFIED.
                    resultMode = MeasureSpec.UNSPECIFIED
                } else if (childDimension == -2) {
                    // Child wants to determine its own size.... find out how
                    // big it should be
                    resultSize = size
                    resultMode = MeasureSpec.UNSPECIFIED
                }
            }
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode)
    }

    /**
     * Derives one dimension from the other so that width / height matches aspectRatio. Height is
     * adjusted when it is 0 or wrap_content; width is adjusted only when height is not adjustable.
     * A ratio of 0 or less returns spec unchanged.
     */
    fun updateMeasureSpec(
        spec: Pair<Int, Int>,
        aspectRatio: Float,
        layoutParams: DslLayoutParams,
        widthPadding: Int,
        heightPadding: Int
    ): Pair<Int, Int> {
        if (aspectRatio <= 0f) return spec
        var (widthMeasureSpec, heightMeasureSpec) = spec
        if (shouldAdjust(layoutParams.layoutHeight)) {
            // Uses the width spec's size whatever its mode; for example, width 400, widthPadding
            // 20, ratio 2 and heightPadding 10 give (400-20)/2+10 = 200, which is resolved against
            // the height spec and forced EXACTLY.
            val heightSize = ((MeasureSpec.getSize(widthMeasureSpec) - widthPadding) / aspectRatio + heightPadding).toInt()
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DslComponent.resolveSize(heightSize, heightMeasureSpec),
                MeasureSpec.EXACTLY)
        } else if (shouldAdjust(layoutParams.layoutWidth)) {
            // For example, height 300, heightPadding 0, ratio 1.5 and widthPadding 0 give width
            // 450.
            val widthSize = ((MeasureSpec.getSize(heightMeasureSpec) - heightPadding) * aspectRatio + widthPadding).toInt()
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(DslComponent.resolveSize(widthSize, widthMeasureSpec),
                MeasureSpec.EXACTLY)
        }
        return Pair(widthMeasureSpec, heightMeasureSpec)
    }
    /**
     * A dimension of 0 is treated like wrap_content, meaning its size is left to the ratio.
     */
    private fun shouldAdjust(layoutDimension: Int) = layoutDimension == 0 || layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Turns the parent specs into child specs from the component's layout params, then measures
     * and lays the component out only when it is dirty or the parent specs differ from those
     * stored in its frame; any Throwable is logged and swallowed.
     */
    @TryCatchReviewed
    internal fun measureAndLayout(component: DslComponent<out View>, parentWidthMeasureSpec : Int, parentHeightMeasureSpec: Int) {
        try {
            val widthMeasureSpec: Int = createRootMeasureSpec(parentWidthMeasureSpec,component.layoutParams.layoutWidth)
            val heightMeasureSpec: Int = createRootMeasureSpec(parentHeightMeasureSpec,component.layoutParams.layoutHeight)
            // The comparison uses the raw parent specs, not the derived child specs.
            val sizeChanged = (parentWidthMeasureSpec != component.frame.oldWidthMeasureSpec || parentHeightMeasureSpec != component.frame.oldHeightMeasureSpec)
            if (component.isDirty || sizeChanged) {
                component.measure(widthMeasureSpec, heightMeasureSpec)
                // Lays the component out at the origin with its measured size, treating it as a
                // root.
                component.layout(0, 0, component.measuredWidth, component.measuredHeight)
            }
        } catch (e: Throwable) {
            Logger.logError("DslKittUtils", e){
                "DSl Kitt measureAndLayout异常：message:${e.message}"
            }
        }
    }

     /**
      * Rebuilds the URL with Uri.Builder, which encodes path, query names, query values and
      * fragment. Values from getQueryParameters arrive decoded and are re-encoded in one
      * consistent form, and all values of a repeated name are appended together. Non-hierarchical
      * URIs make queryParameterNames throw, which returns the original string.
      */
     @TryCatchReviewed
     fun encodeUrlQuery(originalUrl: String): String {
         try {
             val uri = Uri.parse(originalUrl)
             // 创建Uri的Builder
             val builder = Uri.Builder()
                 .scheme(uri.scheme)
                 .authority(uri.authority)
                 .path(uri.path)

             // 获取并处理查询参数
             uri.queryParameterNames?.forEach { paramName ->
                 val paramValues = uri.getQueryParameters(paramName)
                 paramValues.forEach { paramValue ->
                     builder.appendQueryParameter(paramName, paramValue)
                 }
             }

             // 处理片段（Fragment）部分
             uri.fragment?.let { builder.fragment(it) }

             // 返回修改后的URL
             return builder.build().toString()
         } catch (e: Exception) {
             Logger.logError("DslKittUtils", e){
                 "encodeUrlQuery失败：${e.message}"
             }
         }
        return originalUrl
    }

    /**
     * @param style  dotted dashed solid
     * @param borderWidth  虚线宽度
     */
    internal fun getPathEffect(style: String, borderWidth : Float): PathEffect? {
        // Four equal intervals repeat one on/off pair; with borderWidth 2, dotted gives 2 on and 2
        // off, and dashed gives 6 on and 6 off. Solid and any unrecognised style return null,
        // which means a continuous line.
        val interval = 3
        var pathEffect: PathEffect? = null
        when (style) {
            "dotted" -> pathEffect =
                DashPathEffect(floatArrayOf(borderWidth, borderWidth, borderWidth, borderWidth), 0f)
            "dashed" -> pathEffect = DashPathEffect(
                floatArrayOf(
                    borderWidth * interval,
                    borderWidth * interval,
                    borderWidth * interval,
                    borderWidth * interval
                ), 0f
            )
            "solid" -> {
                pathEffect = null
            }
        }
        return pathEffect
    }

    /**
     * 1 新用户
     * 2 老用户更新
     * 3 老用户非更新
     */
    internal val userCode : Int get() {
        // New user is checked first, so a user flagged both new and updated gets 1.
        return if (XYCanvas.get().isNewUser) 1 else if (XYCanvas.get().isOldUserUpdate) 2 else 3
    }

    /**
     * Reads only the first two dot-separated parts, so "1.2.9" against "1.4" gives 2. Across
     * majors, the major is weighted by 100: 1.5 against 2.3 gives |203-105| = 98. Fewer than two
     * parts or non-numeric parts throw, and nothing here catches it.
     */
    internal fun getVersionDifference(version1: String, version2: String): Int {
        fun parseVersion(version: String): Pair<Int, Int> {
            val parts = version.split(".")
            return Pair(parts[0].toInt(), parts[1].toInt())
        }

        val (v1Major, v1Minor) = parseVersion(version1)
        val (v2Major, v2Minor) = parseVersion(version2)
        return if (v1Major == v2Major) {
            abs(v2Minor - v1Minor)
        } else {
            abs(v2Major * 100 + v2Minor - (v1Major * 100 + v1Minor))
        }
    }

    /**
     * Compares part by part, treating missing or non-numeric parts as 0, so "1.2" equals "1.2.0"
     * and "1.10" is greater than "1.9"; the result is 1, -1 or 0.
     */
    @Suppress("SameParameterValue")
    internal fun compareVersions(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        val maxLength = maxOf(parts1.size, parts2.size)
        for (i in 0 until maxLength) {
            val v1 = parts1.getOrNull(i)?.toIntOrNull() ?: 0
            val v2 = parts2.getOrNull(i)?.toIntOrNull() ?: 0
            when {
                v1 > v2 -> return 1
                v1 < v2 -> return -1
            }
        }
        return 0
    }
    /**
     * Converts nested JSONObject values to HashMap and nested JSONArray values to LinkedList
     * recursively; other values, including JSONObject.NULL, are added as they are.
     */
    @Throws(JSONException::class)
    internal fun jsonArrayToList(json: JSONArray): LinkedList<Any?> {
        val list = LinkedList<Any?>()
        for (i in 0 until json.length()) {
            val value = json.get(i)
            when(value) {
                is JSONObject -> list.add(jsonObjToMap(value))
                is JSONArray -> list.add(jsonArrayToList(value))
                else -> list.add(value)
            }
        }
        return list
    }
    /**
     * The HashMap does not keep key order; opt does not throw for a key taken from keys(), and
     * JSONObject.NULL is stored as an object, not as Kotlin null.
     */
    @Throws(JSONException::class)
    internal fun jsonObjToMap(json: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val iter = json.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val value = json.opt(key)
            when(value){
                is JSONObject -> map[key] = jsonObjToMap(value)
                is JSONArray -> map[key] = jsonArrayToList(value)
                else -> map[key] = value
            }
        }
        return map
    }
}
