/*
 * Points the JS engine at libj2v8.so in the app's native library directory, and reports itself
 * enabled only while that file exists.
 */
package com.qualenex.lib_dsl.init

import android.content.Context
import com.midenor.android.dsl.jsengine.dynamic.SoProvider
import java.io.File

/**
 * 从应用的 native 库目录提供 libj2v8.so
 */
class JniLibsV8SoProvider(context: Context) : SoProvider {

    private val soFile = File(context.applicationInfo.nativeLibraryDir, "libj2v8.so")

    /**
     * Checked on every read, not cached.
     */
    override val isEnabled: Boolean
        get() = soFile.exists()

    override val soPath: String
        get() = soFile.absolutePath
}
