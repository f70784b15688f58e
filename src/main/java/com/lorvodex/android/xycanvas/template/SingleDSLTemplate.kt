/*
 * Represents a template that is a single dsl.json file rather than a directory. Here localPath
 * names the file itself, and relative paths resolve beside it. The package is read from the file
 * with TemplatePackage.readFromDSL on each access, not held in a field, and the template never
 * counts as a JS template. Instances come from parsing a file or from a stored TemplateEntity, and
 * convert back to an entity tagged json.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.android.xycanvas.data.JsInfo
import com.lorvodex.android.xycanvas.data.ParseType
import com.lorvodex.android.xycanvas.data.TemplatePackage
import java.io.File

/**
 * for simple dsl template
 */
class SingleDSLTemplate(
    override val name: String,
    override val version: String,
    override val md5: String,
    override val url: String,
    override val localPath: String,
    override val minAndroidVersion: String,
) : Template {
    /**
     * Points at the dsl.json file itself, not at a directory.
     */
    private val dslFile: File = File(localPath)

    override var isPreset = false

    override var jsInfo: JsInfo? = null


    override fun isKitt(): Boolean {
        // Reads the file anew on each call; if no package is read, the null result compares
        // unequal to 1 and gives false.
        return TemplatePackage.readFromDSL(dslFile)?.kittLevel == 1
    }

    override fun isJSTemplate(): Boolean {
        // A lone DSL file never counts as a JS template, whatever jsInfo holds.
        return false
    }

    /**
     * Paths resolve in the directory holding the file. For example, "/a/dsl.json" with "index.js" gives
     * "/a/index.js".
     */
    override fun jsFilePath(defaultPath: String): String {
        // A null or empty jsInfo path falls back to defaultPath.
        val path = jsInfo?.path?.takeIf {
            it.isNotEmpty()
        } ?: defaultPath

        return dslFile.resolveSibling(path).normalize().toString()
    }

    override var parseType: ParseType? = ParseType.DEFUALT

    @Volatile
    override var fileIsComplete = true

    override val `package`: TemplatePackage?
        get() = TemplatePackage.readFromDSL(dslFile)

    public override fun toString() = buildString {
        append(" name=").append(name)
        append(" version=").append(version)
    }

    override fun dslFile(): String {
        return dslFile.toString()
    }

    override fun exists(): Boolean {
        return dslFile.exists()
    }


    override fun resolvePath(relative: String): String {
        // Uses the same sibling resolution as jsFilePath, so "/a/dsl.json" with "img/p.png" gives
        // "/a/img/p.png".
        return dslFile.resolveSibling(relative).normalize().toString()
    }


    companion object {
        fun fromJsonFile(dslFile: File): Template? {
            // Returns null when readFromDSL yields no package.
            val tp = TemplatePackage.readFromDSL(dslFile) ?: return null

            // No hash is computed here, so md5 is empty, and url is empty as well.
            return SingleDSLTemplate(
                name = tp.name,
                version = tp.version,
                md5 = "",
                url = "",
                localPath = dslFile.toString(),
                minAndroidVersion = tp.minAndroidVersion
            )
        }

        fun from(entity: TemplateEntity): Template {
            return SingleDSLTemplate(
                name = entity.name,
                version = entity.version,
                md5 = entity.md5,
                url = entity.url,
                localPath = entity.localPath,
                minAndroidVersion = entity.minAndroidVersion,
            )
        }

        /**
         * Tags the entity as json, so stored single-file templates are told apart from directory
         * templates tagged zip.
         */
        fun SingleDSLTemplate.asTemplateEntity(): TemplateEntity = TemplateEntity(
            name = this.name,
            url = this.url,
            version = this.version,
            md5 = this.md5,
            localPath = this.localPath,
            minAndroidVersion = this.minAndroidVersion,
            fileType = "json",
        )
    }
}
