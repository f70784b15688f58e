package com.lorvodex.robust.res

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.PatchUtils
import java.io.File

/**
 * Puts the resources of an installed patch apk in front of the app's: the apk path is added to
 * the AssetManager behind the given Resources (AssetManager.addAssetPath), so lookups see the
 * patched values. Adding the same path again changes nothing.
 */
object ResourcesLoader {

    private val addedPaths = mutableSetOf<String>()

    @JvmStatic
    fun loadResources(context: Context, resources: Resources, patch: Patch) {
        loadResources(context, resources, PatchUtils.getOriginPatchFile(patch).path)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun loadResources(context: Context, resources: Resources, patchPath: String) {
        if (!File(patchPath).isFile) {
            LogUtils.logD("patch resources not found: $patchPath")
            return
        }
        val assets = resources.assets
        val key = "${System.identityHashCode(assets)}:$patchPath"
        synchronized(addedPaths) {
            if (!addedPaths.add(key)) return
        }
        val addAssetPath = AssetManager::class.java.getDeclaredMethod("addAssetPath", String::class.java)
        addAssetPath.isAccessible = true
        val cookie = addAssetPath.invoke(assets, patchPath) as? Int ?: 0
        LogUtils.logD("load patch resources for ${context.packageName}: $patchPath, cookie: $cookie")
    }
}
