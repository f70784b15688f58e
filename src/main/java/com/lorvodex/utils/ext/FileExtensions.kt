/*
 * Guards common File operations: it creates the whole directory tree only when the path is
 * missing, and it deletes a path only when it is an existing regular file, leaving directories
 * alone.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy
import java.io.File

/**
 * 当前路径不存在时创建目录
 * */
fun File.mkdirIfNotExists() {
    if (PatchProxy.proxyVoid1Para(this, null, Class.forName("com.lorvodex.utils.ext.FileExtensionsKt"), 36062)) {
        return
    }
    if (!exists()) {
        mkdirs()
    }
}

/**
 * 当前是文件且存在时，删除
 * */
fun File.deleteIfIsFile() {
    if (PatchProxy.proxyVoid1Para(this, null, Class.forName("com.lorvodex.utils.ext.FileExtensionsKt"), 36064)) {
        return
    }
    if (isFile && exists()) {
        delete()
    }
}
