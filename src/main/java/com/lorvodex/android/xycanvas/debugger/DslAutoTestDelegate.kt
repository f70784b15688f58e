/*
 * Runs an automated DSL render test across an activity's lifecycle. activityOnCreate reads the
 * template name, version, url, md5, data id and output file name from the intent extras. On a
 * background executor it then downloads and unzips the template, fetches render data over HTTP,
 * and posts render to the UI thread. render stores the engine and instance in fields.
 * activityOnPause uses them to save the root view as a PNG, and activityOnDestroy uses them to
 * tear the engine down.
 */
package com.lorvodex.android.xycanvas.debugger

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.internal.TemplateCache
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.ScreenUtils
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type

/**
 * DSL自动化测试代理类
 */
class DslAutoTestDelegate : DslDebugDelegate() {

    /**
     * Null until the posted render runs, so an onDestroy before then does nothing.
     */
    private var dslEngine: DslRenderEngine? = null

    /**
     * activityOnPause dereferences this with !!, so a pause before render has run throws there and
     * the catch prints the error.
     */
    private var dslInstance: DslInstance? = null

    /**
     * Output image name from the filename extra, empty when that extra is absent; activityOnPause
     * reads it later.
     */
    private var fileName: String = ""


    /**
     * activity onCreate的时候注入
     */
    fun activityOnCreate(activity: Activity,rootContainer: ViewGroup) {
        val localFileDir = activity.getExternalFilesDir("xy_dsl_templates")
        val path = localFileDir?.path + "/debug"

        // With no extras nothing is scheduled and fileName keeps its previous value.
        val bundle: Bundle = activity.intent.extras ?: return
        val templateName = bundle.getString("name")
        val version = bundle.getString("version")
        val url = bundle.getString("url")
        val md5 = bundle.getString("md5")
        val dataId = bundle.getString("dataid")
        fileName = bundle.getString("filename", "")
        LightExecutor.submitNamedFunction("dsl_auto_test") {
            try {
                val zipPath = "$path/$templateName.zip"
                val templateDir = "$path/$templateName"
                // checkInside throws IOException when templateName resolves outside path, for
                // example through a ../ segment; the catch below prints it and nothing is
                // downloaded.
                checkInside(path, zipPath)
                checkInside(path, templateDir)
                val templateDownloader = XYCanvas.get().newTemplateDownloader()
                // Runs on the executor thread; url and md5 must be present in the extras,
                // otherwise !! throws and the catch prints the error.
                val (filePath, error, _) = templateDownloader.downloadSync(
                    url!!, md5!!, zipPath
                )

                if (error != null) {
                    throw error
                }

                println("dsl_log:下载成功_" + templateName + "_" + version + "_" + filePath)
                // 开始解压
                FileUtils.unzipFilePath(filePath, path)
                // 通过dataId获取模板数据
                val renderData:Map<String, Any?> = getRenderData(dataId!!) ?: let {
                    // A null result, from a failed request or an empty templateData, still leads
                    // to a render, just with an empty data map.
                    println("dsl_log:自动化测试异常——模板数据不存在")
                    emptyMap()
                }

                // 创建模板对象，准备执行渲染
                val template = LocalFileTemplate(templateName!!, version!!, md5, url, templateDir,"")
                // render adds views, so it is posted to the main thread; it runs after this block
                // has returned and is outside its try.
                ThreadUtil.postToUiThread({
                    // 渲染流程
                    render(activity, template, renderData, rootContainer)
                })
            } catch (throwable: Throwable) {
                println("dsl_log:自动化测试异常——" + throwable.message)
            }
        }
    }

    fun activityOnPause(activity: Activity) {
        try {
            // The image goes under the shared external Pictures directory; checkInside rejects a
            // fileName that resolves anywhere else.
            val imgDir = Environment.getExternalStorageDirectory().toString() + "/Pictures"
            val imgPath = "$imgDir/$fileName"
            checkInside(imgDir, imgPath)
            captureAndSaveView(dslInstance!!.rootView,imgPath)
            println("dsl_log:图片保存完成～～～$imgPath")
        } catch (exception: Throwable) {
            println("dsl_log:自动化测试, 存储异常——" + exception.message)
        }
    }

    fun activityOnDestroy(activity: Activity) {
        dslEngine?.onDestroy()
    }


    /**
     * 渲染流程
     */
    private fun render(
        activity: Activity,
        template: Template,
        renderData: Map<String, Any?>,
        rootContainer: ViewGroup
    ) {
        println("dsl_log:开始渲染")
        // 先清除缓存
        TemplateCache.removeCache(template)
        TemplateCacheManager.removeCache(template.md5)
        // 创建渲染引擎
        dslEngine = DslRenderEngine("dsl_auto_test", activity)

        // Kitt and Yoga templates use different instance-creation and render calls, and isKitt
        // picks both.
        dslInstance = if (template.isKitt()) {
            dslEngine?.createKittRenderInstance(activity, template)
        } else {
            dslEngine?.createYogaRenderInstance(activity, template)
        }

        rootContainer.addView(dslInstance!!.rootView)
        // 执行渲染
        if (template.isKitt()) {
            // Kitt measuring limits the width to the screen width (AT_MOST) and leaves the height
            // unbounded (UNSPECIFIED, so the 0 size is ignored), letting the content set its own
            // height.
            val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
                ScreenUtils.getScreenWidth(),
                View.MeasureSpec.AT_MOST
            )
            val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            dslEngine?.renderKittAwait(
                dslInstance!!, JsonValue.fromAny(renderData),
                widthMeasureSpec, heightMeasureSpec
            )
        } else {
            dslEngine?.renderYoga(dslInstance!!, JsonValue.fromAny(renderData))
        }
    }


    /**
     * 接口通过dataId获取请求数据
     */
    @Throws(IOException::class)
    private fun getRenderData(dataId: String): Map<String, Any?>? {
        val env: DslDebugEnv = DslPreviewDebugManager.currentEnv()
        val baseUrl = XYCanvas.get().debugConfig.autoTestBaseUrl(env)
        // Builds a new Retrofit client on each call, using the base URL for the current debug
        // environment.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api: DslAutoTestService = retrofit.create(DslAutoTestService::class.java)
        // execute() blocks, so this must run off the UI thread, as it does from the executor in
        // activityOnCreate.
        val response: Response<ResponseBody> = api.getRenderData(dataId).execute()
        if (response.isSuccessful) {
            val responseData: String = response.body()!!.string()
            // When a key is absent, optJSONObject gives null and optString gives an empty string,
            // so either case falls through to return null. templateData itself holds a JSON string
            // that is parsed a second time into a map.
            val templateData: String? = JSONObject(responseData).optJSONObject("data")?.optString("templateData")
            if (templateData?.isNotEmpty() == true) {
                val type: Type = object : TypeToken<Map<String, Any?>?>() {}.type
                return Gson().fromJson(templateData, type)
            }
            println("dsl_log:请求成功，$responseData")
        }
        return null
    }


    /**
     * 确认路径位于指定目录之内
     */
    @Throws(IOException::class)
    private fun checkInside(baseDir: String, filePath: String) {
        val base = File(baseDir).canonicalPath
        val target = File(filePath).canonicalPath
        // Example: with base /x/debug, /x/debug/a.zip passes. /x/debug/../a.zip (canonical
        // /x/a.zip) fails, and so does /x/debugger/a.zip, because the prefix test appends a
        // separator.
        if (target != base && !target.startsWith(base + File.separator)) {
            throw IOException("path outside of $baseDir: $filePath")
        }
    }


    /**
     * 将视图保存到指定路径
     */
    private fun captureAndSaveView(view: View, filePath: String) {
        val bitmap: Bitmap = viewToBitmap(view)
        saveBitmapToSdCard(bitmap, filePath)
    }


    /**
     * 将图片保存到指定路径
     */
    @Throws(IOException::class)
    private fun saveBitmapToSdCard(bitmap: Bitmap, filePath: String) {
        val file = File(filePath)
        val directory = file.parentFile
        if (null != directory) {
            directory.mkdirs()
        }

        // 打开文件输出流
        val outputStream = FileOutputStream(file)
        // PNG is lossless, so the quality argument 100 has no effect; the stream is closed in
        // finally even if compress throws.
        try {
            // 将Bitmap压缩并写入到流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        } finally {
            // 关闭流
            outputStream.close()
        }
    }


    /**
     * view转bitmap
     */
    private fun viewToBitmap(view: View): Bitmap {
        // Uses the view's current size, so the view must already be laid out. A zero width or
        // height makes createBitmap throw, and activityOnPause catches that. ARGB_4444 stores 16
        // bits per pixel.
        val bitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.ARGB_4444
        )
        val c = Canvas(bitmap)
        view.draw(c)
        return bitmap
    }
}
