/*
 * Captures React views to PNG files and manages related files on disk. captureViewAsync queues a
 * UI block on the UIManagerModule that calls captureViewAndNotify, which runs captureView to draw
 * the view into a bitmap and saveBitmap to write it, then hands the file path or the error to the
 * caller's function. Captures go to the "capture" external subdirectory, which releaseResources
 * deletes in the background together with an oversized font directory.
 */
package com.lorvodex.rn.bridge.react

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.annotation.WorkerThread
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIManagerModule
import com.lorvodex.rn.bridge.utils.FontUtils
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.rn.common.utils.FileHelper
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import java.io.File
import java.io.FileOutputStream

object UtilBridge {

    /**
     * Any exception from captureView is caught and passed on with an empty string; if the capture
     * returns an empty string without throwing, f gets an empty string and a null error.
     */
    @JvmStatic
    fun captureViewAndNotify(
        tag: Int, activity: Activity,
        f: Function2<String, Exception?, Unit>,
        manager: NativeViewHierarchyManager?
    ) {
        if (PatchProxy.proxyVoid4Para(tag, activity, f, manager, null, UtilBridge::class.java, 63334)) {
            return
        }
        var err: Exception? = null
        var ret = try {
            captureView(tag, manager, activity)
        } catch (e: Exception) {
            err = e
            ""
        }

        if (ret.isEmpty()) {
            f.invoke("", err)
        } else {
            f.invoke(ret, null)
        }
    }

    fun captureView(tag: Int, manager: NativeViewHierarchyManager?, activity: Activity): String {
        val proxy = PatchProxy.proxy3Para(tag, manager, activity, this, UtilBridge::class.java, 63330)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // A tag of -1 selects the activity's content view, and any other tag is resolved through
        // the manager; a null manager or an unresolved tag yields an empty string.
        val view = if (tag == -1) {
            activity.window.decorView.findViewById<View>(android.R.id.content)
        } else {
            manager?.resolveView(tag)
        } ?: return ""

        val ret = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(ret))
        // The file is named after the current time in milliseconds, and a failed save also yields
        // an empty string.
        return saveBitmap(System.currentTimeMillis().toString(), ret) ?: ""
    }

    fun captureViewAsync(tag: Int, context: ReactApplicationContext, activity: Activity?, f: Function2<String, Exception?, Unit>) {
        if (PatchProxy.proxyVoid4Para(tag, context, activity, f, this, UtilBridge::class.java, 63325)) {
            return
        }
        // With no activity or no UIManagerModule, f is called at once with an empty string and a
        // null error.
        val manager = context.getNativeModule(UIManagerModule::class.java)
        if (activity == null || manager == null) {
            f.invoke("", null)
        } else {
            manager.addUIBlock { viewHierarchyManager -> captureViewAndNotify(tag, activity, f, viewHierarchyManager) }
        }
    }

    /**
     * Sums sizes recursively: a file gives its own length, a null or missing path gives 0, and a
     * directory gives the sum of its children, so files of 3 and 5 bytes plus a subfolder holding
     * 2 bytes give 10.
     */
    fun getDirectorySize(dir: File?): Long {
        val proxy = PatchProxy.proxy1Para(dir, this, UtilBridge::class.java, 63328)
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        var size = 0L
        if (dir != null && dir.exists()) {
            if (dir.isFile) {
                return dir.length()
            }
            dir.listFiles()?.forEach {
                size += getDirectorySize(it)
            }
        }
        return size
    }

    fun openUri(activity: Activity?, url: String?): Boolean {
        val proxy = PatchProxy.proxy2Para(activity, url, this, UtilBridge::class.java, 63323)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        url ?: return false
        activity ?: return false
        val uri = Uri.parse(url)
        // A string without an authority part, such as the relative path a/b, parses with a null
        // host and is rejected.
        if (uri.host == null) {
            return false
        }
        RnProxy.handleUri(uri, activity)
        return true
    }

    @WorkerThread
    fun saveBitmap(name: String, bmp: Bitmap?): String? {
        val proxy = PatchProxy.proxy2Para(name, bmp, this, UtilBridge::class.java, 63332)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        if (bmp == null || bmp.isRecycled) {
            return null
        }
        // Returns null when the external capture directory is unavailable; an existing file with
        // the same name is deleted before writing.
        val f = FileHelper.getExternalSubDir("capture")?.resolve("$name.png") ?: return null
        FileUtils.deleteSingleFile(f)
        try {
            val fOut = FileOutputStream(f)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            return null
        }
        return f.absolutePath
    }

    fun releaseResources() {
        if (PatchProxy.proxyVoid0Para(this, UtilBridge::class.java, 63326)) {
            return
        }
        LightExecutor.execute(object : XYRunnable("rel_res") {
            override fun execute() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 63302)) {
                    return
                }
                // If the capture directory is unavailable the task ends here, so the font cleanup
                // below is skipped as well.
                val parentFile = FileHelper.getExternalSubDir("capture") ?: return
                FileUtils.deleteDir(parentFile)
                val fontPath = FontUtils.getFontDirectory(XYUtilsCenter.getApp())
                val fontDir = fontPath?.let { File(it) }

                // Clear the font cache once it grows beyond 10 MB
                if (getDirectorySize(fontDir) > 1024 * 1024 * 10) {
                    // The deletion holds the FontUtils object's monitor, so it cannot run at the
                    // same time as other code synchronized on that object.
                    synchronized(FontUtils) {
                        FileUtils.deleteDirPath(fontPath)
                    }
                }
            }
        })
    }
}
