/*
 * Builds a Play Core SplitInstallSessionState from a plugin install record. The plugin's
 * native-lib, APK and dex-opt paths are packed into an Intent, and that Intent is nested under
 * pluginRecordArg in a Bundle along with the name and version code. The Bundle is passed to
 * SplitInstallSessionState.zzd, and its result is returned. The name and version code sit in both
 * the Intent and the Bundle.
 */
package com.lorvodex.petal.pluginmanager.installer

import android.content.Intent
import android.os.Bundle
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInstallRecord

fun PluginInstallRecord.toSplitInstallSessionState(): SplitInstallSessionState {
    val recordIntent = Intent().apply {
        putExtra("pluginName", pluginInfo.pluginName)
        putExtra("pluginVersionCode", pluginInfo.pluginVersionCode)
        putExtra("pluginIsBuiltIn", pluginInfo.isLocalPlugin)
        putExtra("native-lib-dir", PetalPath.nativeLibDir(pluginInfo).absolutePath)
        putExtra("apk", PetalPath.pluginApkFilePath(pluginInfo))
        putExtra("dex-opt-dir", PetalPath.oatDir(pluginInfo).absolutePath)
        // The APK path appears twice, once as apk and once as the only entry of added-dex.
        putStringArrayListExtra(
            "added-dex",
            arrayListOf(PetalPath.pluginApkFilePath(pluginInfo))
        )
    }
    val sessionState = Bundle().apply {
        putString("pluginName", pluginInfo.pluginName)
        putInt("pluginVersionCode", pluginInfo.pluginVersionCode)
        putParcelable("pluginRecordArg", recordIntent)
    }
    return SplitInstallSessionState.zzd(sessionState)
}
