/*
 * Abstraction over a file-like source that the uploader can check for existence, length and age,
 * read as a stream, and delete.
 */
package com.lorvodex.uploader.api

import java.io.InputStream

interface IFile {
    fun exists(): Boolean
    fun isValidLength(): Boolean
    fun lastModified(): Long
    fun length(): Long
    fun isFile():Boolean
    fun openInputStream(): InputStream?
    fun delete()
}
