/*
 * Describes one image load request (target size, scale type, bitmap config, extension info) and
 * derives from its origin uri the local cache file where the decoded result is stored. The origin
 * file path and the cache path are computed once, at construction. Because originUri is a var,
 * assigning it later does not refresh either path. supportCache decides from the scheme, the
 * extension info and the file type whether local caching applies, and hasCache checks the derived
 * file on disk. equals and hashCode compare the uri, size, config, scale type and extension info,
 * and ignore rotationAngle, imageRequest and realUri.
 */
package com.meltezo.bitmap_utils.model

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.LocalImageCache
import com.meltezo.bitmap_utils.utils.CommonUtils
import com.meltezo.bitmap_utils.utils.fileExt
import com.meltezo.bitmap_utils.utils.path as filePathFromUri
import java.io.File
import java.security.MessageDigest

/**
 * 图片加载所需的参数：尺寸、缩放方式、解码配置，以及对应的本地缓存文件路径。
 * */
data class RequiredParams constructor(
    var originUri: Uri,
    val requiredWidth: Int,
    val requiredHeight: Int,
    val scaleType: ScaleType = ScaleType.CENTER_CROP,
    val bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    // 保存一些额外信息，类似一些扩展情况。
    val extensionInfo: ImageExtensionInfo? = ImageExtensionInfo()
) {

    /* 旋转角度 */
    var rotationAngle: Int = 0

    /* 对应的Fresco ImageRequest。 */
    var imageRequest: ImageRequest? = null

    /* 真实使用的uri，可能经过了一些转换。 */
    var realUri: Uri = originUri

    /**
     * This must stay declared above destCacheFilePath. Property initializers run in declaration
     * order, so getDestFullPath would otherwise read this val before it is set and fail on
     * isEmpty.
     */
    val originFilePath = originUri.filePathFromUri

    /**
     * Evaluated once, so it reflects originUri as passed to the constructor.
     */
    val destCacheFilePath = getDestFullPath()

    /**
     * 保存到本地磁盘的物理路径。
     * originFilePath为空时返回空字符串；
     * originFilePath已经是缓存目录中的文件时，直接返回originFilePath。
     * */
    fun getDestFullPath(): String {

        // A uri without a file path gets no cache location; callers receive an empty string
        // instead of a path in the cache directory.
        if (this.originFilePath.isEmpty()) {
            return ""
        }

        // A source already in the cache maps to itself and is not renamed again. The test is a
        // substring match, so any path containing the directory name anywhere qualifies.
        if (this.originFilePath.contains(LocalImageCache.cacheDirName)) {
            return this.originFilePath
        }

        return LocalImageCache.localImageCacheDir + "/" + getSavedFileName()
    }

    /**
     * 将要保存到本地磁盘的文件名
     * */
    fun getSavedFileName(): String {

        // The name holds the origin uri digest and every field that changes the decoded result.
        // For example, base name "photo" at 200x300 gives "photo_<uri digest>_200_300_<scaleType
        // ordinal>_<config ordinal>_false.webp". Reordering ScaleType or Bitmap.Config changes the
        // ordinals and therefore every cache file name.
        val strBuilder = StringBuilder(CommonUtils.fileBaseName(this.originFilePath))
            .append("_")
            .append(uriDigest(originUri.toString()))
            .append("_")
            .append(requiredWidth)
            .append("_")
            .append(requiredHeight)
            .append("_")
            .append(scaleType.ordinal)
            .append("_")
            .append(bitmapConfig.ordinal)
            .append("_")
            // 是否允许放大的标识
            .append(extensionInfo != null && extensionInfo.supportCache() && extensionInfo.canEnlarge)
            .append(".webp")

        return strBuilder.toString()
    }

    /**
     * Produces a hex MD5 of the full uri string, with two lowercase digits per byte, so 32
     * characters. It keeps names apart when different uris share one base file name.
     */
    private fun uriDigest(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /**
     * 是否支持cache
     */
    fun supportCache(): Boolean {

        var supportLocalCache = false

        val scheme = originUri.scheme

        // A null scheme is rejected and "file" is accepted. Any scheme starting with "http",
        // including https, is accepted only when extensionInfo enables network caching. Every
        // other scheme is rejected.
        when {
            scheme == null -> {
                supportLocalCache = false
            }
            scheme == "file" -> {
                supportLocalCache = true
            }
            scheme.startsWith("http") -> {
                if (extensionInfo != null && extensionInfo.netImageSupportLocalCache) {
                    supportLocalCache = true
                }
            }
            else -> {
                // other type of scheme not support cache until now
                supportLocalCache = false
            }
        }

        if (!supportLocalCache) {
            return false
        }

        // Even a supported scheme is refused when the extension info opts out. A null
        // extensionInfo does not block caching here.
        if (extensionInfo != null && !extensionInfo.supportCache()) {
            return false
        }

        val originUrlStr = originUri.toString()

        // Files that already live in the cache directory are not cached a second time, which
        // matches getDestFullPath returning them unchanged.
        if (originUrlStr.contains(LocalImageCache.cacheDirName)) {
            return false
        }

        val fileType = originUri.fileExt

        // An extension is accepted if it is listed in the supported set. A fileExt value
        // containing '/' is accepted without consulting the set.
        return fileType.contains('/') || LocalImageCache.supportLocalCacheImageTypeSet
            .contains(fileType)
    }

    /**
     * 本地缓存文件存在且非空。
     * */
    fun hasCache() = File(destCacheFilePath).exists() && File(destCacheFilePath).length() > 0

    fun isFileUri() = originUri.toString().startsWith("file://")

    /**
     * The prefix test also matches https uris.
     */
    fun isHttpUri() = originUri.toString().startsWith("http")

    /**
     * Logs the uris, size, scale type, config and rotation; extensionInfo and imageRequest are
     * left out.
     */
    override fun toString(): String {

        val builder = StringBuilder("[ ")
            .append("originUri:")
            .append(originUri.toString())
            .append(", realUri: ")
            .append(realUri.toString())
            .append(", requiredWidth: ")
            .append(requiredWidth.toString())
            .append(", requiredHeight: ")
            .append(requiredHeight.toString())
            .append(", scaleType: ")
            .append(scaleType.toString())
            .append(", bitmapConfig: ")
            .append(bitmapConfig.toString())
            .append(", rotationAngle: ")
            .append(rotationAngle.toString())
            .append(" ]")

        return builder.toString()
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike. originUri is mutable and part
     * of the hash, so it must not change while the object is a hash-map key.
     */
    override fun hashCode(): Int {
        var result = originUri.hashCode()
        result = 31 * result + requiredWidth
        result = 31 * result + requiredHeight
        result = 31 * result + bitmapConfig.hashCode()
        result = 31 * result + scaleType.hashCode()
        result = 31 * result + (extensionInfo?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequiredParams

        if (originUri != other.originUri) return false
        if (requiredWidth != other.requiredWidth) return false
        if (requiredHeight != other.requiredHeight) return false
        if (bitmapConfig != other.bitmapConfig) return false
        if (scaleType != other.scaleType) return false
        if (extensionInfo != other.extensionInfo) return false

        return true
    }

}
