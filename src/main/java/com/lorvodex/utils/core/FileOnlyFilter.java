/*
 * Accepts only regular files, so directories and missing paths are rejected; a PatchProxy result
 * marked supported is returned in place of that check.
 */
package com.lorvodex.utils.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(pathname, this, FileOnlyFilter.class, 30275);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return pathname.isFile();
    }
}
