/*
 * Builds LaTeX drawables off the main thread for Markwon's AsyncDrawable. load submits one
 * background build per drawable and records its Future in pendingTasks. The finished drawable is
 * posted to a main-thread handler, with the drawable as token, and applyResult hands it over only
 * if the entry is still recorded. cancel drops the entry, cancels the Future and removes any
 * posted result, so a late result is discarded.
 */
package com.lorvodex.rich_text.latex.drawable.async

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.drawable.createDrawable
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.async.LightExecutor
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import java.util.HashMap
import java.util.concurrent.Future

/**
 * LatexAsyncDrawable 的 异步加载器
 */
class LatexAsyncDrawableLoader(val configuration: LatexConfiguration) : AsyncDrawableLoader() {
    /**
     * Keyed by AsyncDrawable. An entry means a build is running, or its result is posted but not
     * yet applied. The worker task itself never touches this map.
     */
    val pendingTasks = HashMap<AsyncDrawable,Future<*>>(3)

    val handler = Handler(Looper.getMainLooper())

    override fun cancel(drawable: AsyncDrawable) {
        if (PatchProxy.proxyVoid1Para(drawable, this, LatexAsyncDrawableLoader::class.java, 27889)) {
            return
        }
        pendingTasks.remove(drawable)?.cancel(true)
        handler.removeCallbacksAndMessages(drawable)
    }

    override fun load(drawable: AsyncDrawable) {
        if (PatchProxy.proxyVoid1Para(drawable, this, LatexAsyncDrawableLoader::class.java, 27886)) {
            return
        }
        // A second load while a task is pending is ignored. Because of the cast, only
        // LatexAsyncDrawable instances are accepted.
        if (pendingTasks[drawable] == null) {
            drawable as LatexAsyncDrawable
            val future = LightExecutor.submit("LatexAsyncDrawableLoader-${drawable.latexInfo.latex}") {
                val target = createDrawable(drawable.latexInfo, configuration)
                postResult(drawable, target)
            }
            pendingTasks[drawable] = future
        }
    }

    /**
     * 主线程回调
     */
    private fun postResult(drawable: LatexAsyncDrawable, target: Drawable) {
        if (PatchProxy.proxyVoid2Para(drawable, target, this, LatexAsyncDrawableLoader::class.java, 27887)) {
            return
        }

        // Posting at the current uptime runs the update as soon as possible. Using the drawable as
        // token lets cancel remove it through removeCallbacksAndMessages.
        handler.postAtTime(Runnable { applyResult(drawable, target) }, drawable, SystemClock.uptimeMillis())
    }

    private fun applyResult(drawable: LatexAsyncDrawable, target: Drawable) {
        if (PatchProxy.proxyVoid3Para(this, drawable, target, null, LatexAsyncDrawableLoader::class.java, 27893)) {
            return
        }
        // The result is used only if the entry was still present, meaning no cancel happened, and
        // drawable.isAttached holds. Otherwise the built drawable is discarded.
        if (pendingTasks.remove(drawable) != null && drawable.isAttached) {
            drawable.result = target
        }
    }


    override fun placeholder(drawable: AsyncDrawable): Drawable? {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(drawable, this, LatexAsyncDrawableLoader::class.java, 27891)
        if (patchResult.isSupported) {
            return patchResult.result as Drawable?
        }
        // There is no placeholder, so nothing is shown until the result is set.
        return null
    }

}
