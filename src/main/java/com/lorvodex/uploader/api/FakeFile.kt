/*
 * A placeholder IFile that describes no real file. Each query first asks PatchProxy. When
 * PatchProxy does not handle it, the query returns a fixed value: false for exists, isFile and
 * isValidLength, a null stream, length -1 and lastModified 0.
 */
package com.lorvodex.uploader.api

import com.lorvodex.robust.PatchProxy
import java.io.InputStream

internal class FakeFile : IFile {
    override fun exists(): Boolean {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46746)
        // result.result is cast to the method's return type, so a proxy result of another type
        // throws a ClassCastException.
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return false
        }
    }

    override fun isFile(): Boolean {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46747)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return false
        }
    }

    override fun openInputStream(): InputStream? {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46748)
        if (result.isSupported) {
            return result.result as InputStream?
        } else {
            return null
        }
    }

    override fun isValidLength(): Boolean {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46749)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return false
        }
    }

    override fun length(): Long {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46750)
        if (result.isSupported) {
            return result.result as Long
        } else {
            // -1 keeps this apart from a real empty file, whose length would be 0.
            return -1
        }
    }

    override fun lastModified(): Long {
        val result = PatchProxy.proxy0Para(this, FakeFile::class.java, 46751)
        if (result.isSupported) {
            return result.result as Long
        } else {
            return 0
        }
    }

    /**
     * This does nothing, and there is no PatchProxy check here.
     */
    override fun delete() {
    }

    /**
     * The text holds no path because this object has none.
     */
    override fun toString(): String {
        return "FakeFile()"
    }
}
