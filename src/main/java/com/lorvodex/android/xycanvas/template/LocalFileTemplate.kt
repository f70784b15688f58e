/*
 * Represents a template kept as a directory on disk. Its dsl.json is parsed lazily into a
 * TemplatePackage, and an optional index.js marks it as a JS template. Every path resolves against
 * the directory given as localPath. Instances are built either from a directory on disk, which is
 * checked and hashed first, or from a stored TemplateEntity without touching disk. Each one can be
 * turned back into an entity tagged as zip.
 */
package com.lorvodex.android.xycanvas.template

import androidx.annotation.VisibleForTesting
import com.lorvodex.android.xycanvas.data.JsInfo
import com.lorvodex.android.xycanvas.data.ParseType
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.utils.core.MD5Util
import java.io.File

/**
 * A template stored as a directory on disk, holding a dsl.json and optionally an index.js.
 *
 * @property templatePackage is the [TemplatePackage] object.
 * @property isPreset indicates whether this is built-in template.
 *
 * @property templateFile is from the localPath field
 */
class LocalFileTemplate @VisibleForTesting constructor(
    override val name: String,
    override val version: String,
    override val md5: String,
    override val url: String,
    override val localPath: String,
    override val minAndroidVersion: String,
    private val isPlaygroundTemplate: Boolean = false,
) : Template {

    /**
     * Base for every relative path; with localPath "/t/a", resolvePath("dsl.json") yields
     * "/t/a/dsl.json".
     */
    private val templateFile: File = File(localPath)

    private var templatePackage: TemplatePackage? = null
        get() {
            if (field == null) {
                // Fetched on first read by passing the dsl.json file and md5; a null result leaves
                // the field null, so the next read tries again.
                field = getAndCacheTemplatePackage(File(dslFile()), md5)
            }
            return field
        }

    override var isPreset = false

    /**
     * Null until isJSTemplate() first runs, then holds its answer for the life of the object.
     */
    private var isJSTemplate: Boolean? = null

    override var jsInfo: JsInfo? = null


    override fun isKitt(): Boolean {
        // A missing package gives false, since null never equals 1.
        return `package`?.kittLevel == 1
    }

    override fun isJSTemplate(): Boolean {
        val nonNullIsReactTemplate = isJSTemplate
        if (nonNullIsReactTemplate != null) {
            return nonNullIsReactTemplate
        }

        val reactFilePath = jsFilePath("index.js")

        // The answer is stored on the first call, so setting jsInfo or creating the file
        // afterwards does not change it.
        val result = reactFilePath.isNotEmpty() && File(reactFilePath).exists()
        isJSTemplate = result
        return result
    }

    override fun jsFilePath(defaultPath: String): String {
        // A null or empty jsInfo path falls back to defaultPath.
        val path = jsInfo?.path?.takeIf {
            it.isNotEmpty()
        } ?: defaultPath

        // Normalizing folds dot segments, so directory "/t/a" with "../b/x.js" gives "/t/b/x.js".
        return templateFile.resolve(path).normalize().toString()
    }

    override var parseType: ParseType? = ParseType.DEFUALT

    /**
     * Volatile so a write from one thread is seen by readers on other threads.
     */
    @Volatile
    override var fileIsComplete = true

    override val `package`: TemplatePackage?
        get() = templatePackage

    public override fun toString() = buildString {
        append(" name=").append(name)
        append(" version=").append(version)
    }

    override fun dslFile(): String {
        return resolvePath("dsl.json")
    }

    override fun exists(): Boolean {
        return File(dslFile()).exists()
    }

    fun isPlaygroundTemplate(): Boolean{
        return isPlaygroundTemplate
    }


    override fun resolvePath(relative: String): String {
        return templateFile.resolve(relative).normalize().toString()
    }


    companion object {
        /**
         * check for basic validity
         * and build a template from the directory's dsl.json
         */
        fun from(file: File): LocalFileTemplate? {
            // Returns null if the path is missing, is not a directory, lacks dsl.json, or no
            // package is obtained for it.
            if (!file.exists()) return null
            if (!file.isDirectory) return null

            val dslFile = File(file, "dsl.json")
            if (!dslFile.exists()) return null

            // The md5 is taken over the dsl.json content and used both for the package lookup and
            // as the template's md5.
            val md5 = MD5Util.getFileMd5(dslFile)

            // parse the json file if tp isn't already cached
            val tp = getAndCacheTemplatePackage(dslFile, md5) ?: return null

            // A directory found on disk has no download url, so url is empty, and
            // isPlaygroundTemplate keeps its false default.
            return LocalFileTemplate(
                name = tp.name,
                version = tp.version,
                md5 = md5,
                url = "",
                localPath = file.path,
                minAndroidVersion = tp.minAndroidVersion
            )
        }

        /**
         * Copies the stored fields only, so the directory may no longer exist; exists() checks for
         * dsl.json.
         */
        fun from(entity: TemplateEntity): LocalFileTemplate {
            return LocalFileTemplate(
                name = entity.name,
                version = entity.version,
                md5 = entity.md5,
                url = entity.url,
                localPath = entity.localPath,
                minAndroidVersion = entity.minAndroidVersion
            )
        }

        /**
         * Tags the entity as zip, unlike SingleDSLTemplate, which uses json.
         */
        fun LocalFileTemplate.asTemplateEntity(): TemplateEntity = TemplateEntity(
            name = this.name,
            url = this.url,
            version = this.version,
            md5 = this.md5,
            localPath = this.localPath,
            minAndroidVersion = this.minAndroidVersion,
            fileType = "zip",
        )
    }
}
