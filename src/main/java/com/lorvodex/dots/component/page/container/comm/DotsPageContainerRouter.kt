/*
 * Builds an Intent for the host's container activity from a route bundle, or from a scene type
 * plus params, and starts it. openRoute validates scene_type, registers features and parses
 * scene_params through the feature registry, then hands off to openScene. openScene builds the
 * Intent with createIntent and chooses between startActivityForResult and startActivity. Every
 * path requires an installed host and calls its prepare.
 */
package com.lorvodex.dots.component.page.container.comm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.lorvodex.dots.component.page.container.feature.DotsPageFeatureRegistrar
import com.lorvodex.dots.util.dotsLogger

object DotsPageContainerRouter {

    fun openRoute(context: Context, route: Bundle, requestCode: Int = -1) {
        // This runs before any validation, so a missing host throws here instead of being logged
        // as a bad route.
        DotsPageContainerHostRegistry.requireHost().prepare()
        val sceneType = route.getString("scene_type")
        // Any failure in this block is logged, and openRoute then returns without opening
        // anything. Failures include a blank scene_type, a missing scene_params, or a scene with
        // no registered parser.
        val params = runCatching {
            require(!sceneType.isNullOrBlank()) { "missing scene_type" }
            DotsPageFeatureRegistrar.registerFeatures()
            val raw = requireNotNull(route.getString("scene_params")) {
                "missing scene_params"
            }
            DotsPageFeatureRegistry.parseParams(sceneType, raw)
        }.onFailure {
            dotsLogger.e(
                "DotsPageContainerRouter",
                "invalid container route, sceneType=$sceneType",
                it
            )
        }.getOrElse { return }
        // sceneType was already checked non-blank inside runCatching, so this requireNotNull
        // cannot fail once execution reaches here.
        openScene(context, requireNotNull(sceneType), params, requestCode)
    }

    fun openScene(context: Context, sceneType: String, params: Bundle, requestCode: Int) {
        val createIntent = createIntent(context, sceneType, params)
        dotsLogger.i(
            "DotsPageContainerRouter",
            "open sceneType=$sceneType requestCode=$requestCode"
        )
        val activity = context.findActivity()
        // With the default requestCode -1, or a context that has no Activity, this falls back to
        // startActivity and no result is delivered.
        if (requestCode >= 0 && activity != null) {
            activity.startActivityForResult(createIntent, requestCode)
        } else {
            context.startActivity(createIntent)
        }
    }

    fun createIntent(context: Context, sceneType: String, params: Bundle): Intent {
        val host = DotsPageContainerHostRegistry.requireHost()
        // openRoute also reaches this line, so on that path prepare runs twice.
        host.prepare()
        val containerActivity = host.sceneActivityClass()
        return Intent(context, containerActivity).apply {
            // A context with no Activity in its wrapper chain, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context.findActivity() == null) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            putExtras(params)
            // This is written after putExtras, so a scene_type key inside params is overwritten by
            // the sceneType argument.
            putExtra("scene_type", sceneType)
        }
    }

    private fun Context.findActivity(): Activity? {
        var current: Context? = this
        while (current != null) {
            if (current is Activity) {
                return current
            }
            val wrapper = current as? ContextWrapper
            val base = wrapper?.baseContext
            // Stops on a wrapper whose base is itself, which would otherwise loop forever.
            if (base === current) {
                return null
            }
            current = base
        }
        return null
    }
}
