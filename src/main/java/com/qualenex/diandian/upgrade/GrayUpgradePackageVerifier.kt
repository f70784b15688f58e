/*
 * Checks a downloaded upgrade package before it is used. The file must exist as a regular file,
 * and its MD5 must match the one given in the upgrade info. The first check that fails is logged
 * and returned as a false result with a short reason code. Success returns true with an empty
 * reason.
 */
package com.qualenex.diandian.upgrade

import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.io.File

object GrayUpgradePackageVerifier {

    fun verify(file: File, info: GrayUpgradeInfoResponse): GrayUpgradeVerifyResult {
        val patchProxy = PatchProxy.proxy2Para(file, info, this, GrayUpgradePackageVerifier::class.java, 73327)
        return if (patchProxy.isSupported) {
            patchProxy.result as GrayUpgradeVerifyResult
        } else {
            if (!file.exists() || !file.isFile) {
                XHSLog.errorAppLog("dian-GrayUpgradeVerifier", "灰度升级调试：校验失败，安装包文件不存在，path=${file.absolutePath}")
                return GrayUpgradeVerifyResult(false, "apk_file_missing")
            }
            // Existence is checked first, so the MD5 helper is reached only for a path that is an
            // existing regular file.
            if (!GrayUpgradeFileUtils.verifyMd5(file, info.safeMd5())) {
                XHSLog.errorAppLog("dian-GrayUpgradeVerifier", "灰度升级调试：校验失败，MD5 不匹配，目标版本=${info.versionCode}，path=${file.absolutePath}")
                return GrayUpgradeVerifyResult(false, "md5_mismatch")
            }
            XHSLog.infoAppLog("dian-GrayUpgradeVerifier", "灰度升级调试：校验成功，目标版本=${info.versionCode}，path=${file.absolutePath}")
            GrayUpgradeVerifyResult(true, "")
        }
    }
}
