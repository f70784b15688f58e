/*
 * Reports whether a source name marks an APK diff patch, unless the proxy call supplies its own
 * answer.
 */
package com.lorvodex.petal.patch;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PatchUtils {

  public static boolean isApkDiffPatch(String sourceName) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(sourceName, null, PatchUtils.class, 19428);
    if (patchProxyResult.isSupported) {
      return (boolean) patchProxyResult.result;
    }
    // Calling equals on the literal keeps a null sourceName from throwing, and null gives false.
    return "apkdiffpatch".equals(sourceName);
  }
}
