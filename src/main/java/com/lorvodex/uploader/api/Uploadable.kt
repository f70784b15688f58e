/*
 * Describes one upload: its source (a path, a byte array or a content Uri), content type, chunk
 * size, timeouts, retry flag and token settings, all set through Builder. build() generates a
 * fileId when none was given and rejects any Uri that is not a content Uri. createUploadConfig()
 * bundles the transfer settings into an UploadConfig, and verifyParam() checks that a path or some
 * bytes are present.
 */
package com.lorvodex.uploader.api

import android.net.Uri

open class Uploadable private constructor(builder: Builder) {

    internal val filePath = builder.filePath
    internal val fileBytes = builder.fileBytes
    internal val contentType = builder.contentType
    internal val uri = builder.uri
    internal val isMultiUpload = builder.isMultiUpload

    /**
     * These transfer settings are private and leave the object only through createUploadConfig().
     */
    private var chunkSize = builder.chunkSize
    private var connectionTimeout = builder.connectionTimeout
    private var socketTimeout = builder.socketTimeout
    private var needInternalRetry = builder.needInternalRetry
    private val requestTokenConfig = builder.requestTokenConfig

    /**
     * build() puts a generated id here when the caller gave none, but the field stays writable
     * afterwards.
     */
    internal var fileId: String? = builder.fileId

    internal var useBreakPointContinue = builder.useBreakPointContinue

    internal fun createUploadConfig(): UploadConfig {
        // Arguments are positional, so their order must match the UploadConfig constructor.
        return UploadConfig(chunkSize, connectionTimeout, socketTimeout, needInternalRetry, contentType, requestTokenConfig)
    }

    fun verifyParam(): Boolean {
        // True when the path is non-empty or the bytes are non-empty. A path of "" with a
        // zero-length array gives false, and a null path with one byte gives true. The uri is not
        // considered.
        return !(filePath.isNullOrEmpty() && (fileBytes == null || fileBytes.isEmpty()))
    }

    open class Builder {
        internal var fileId: String? = null

        internal var filePath: String? = null
        internal var fileBytes: ByteArray? = null
        internal var contentType: String? = null
        internal var uri: Uri? = null
        internal var isMultiUpload: Boolean = false
        internal var useBreakPointContinue: Boolean = false

        internal var chunkSize = UploadConfig.DEFAULT_CHUNK_SIZE
        internal var connectionTimeout = UploadConfig.DEFAULT_CONNECTION_TIME_OUT
        internal var socketTimeout = UploadConfig.DEFAULT_SOCKET_TIME_OUT
        internal var needInternalRetry = true
        internal var requestTokenConfig = RequestTokenConfig(0, 0)

        fun filePath(filePath: String?): Builder {
            this.filePath = filePath
            return this
        }

        fun fileBytes(fileBytes: ByteArray?): Builder {
            this.fileBytes = fileBytes
            return this
        }

        fun contentType(contentType: String?): Builder {
            this.contentType = contentType
            return this
        }

        fun fileId(fileId: String?): Builder {
            this.fileId = fileId
            return this
        }

        fun chunkSize(chunkSize: Int): Builder {
            this.chunkSize = chunkSize
            return this
        }

        fun connectionTimeout(connectionTimeout: Int): Builder {
            this.connectionTimeout = connectionTimeout
            return this
        }

        fun socketTimeout(socketTimeout: Int): Builder {
            this.socketTimeout = socketTimeout
            return this
        }

        fun needInternalRetry(needInternalRetry: Boolean): Builder {
            this.needInternalRetry = needInternalRetry
            return this
        }

        fun uri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        fun multiUpload(multiUpload: Boolean): Builder {
            isMultiUpload = multiUpload
            return this
        }

        fun useBreakPointContinue(useBreakPointContinue: Boolean): Builder {
            this.useBreakPointContinue = useBreakPointContinue
            return this
        }

        fun requestTokenConfig(requestTokenConfig: RequestTokenConfig): Builder {
            this.requestTokenConfig = requestTokenConfig
            return this
        }

        fun build(): Uploadable {
            // An empty string is replaced as well as null, so an id passed as "" never reaches the
            // built object.
            if (fileId.isNullOrEmpty()) {
                fileId = UploadIdRequester.generateOne()
            }
            uri?.let {
                if (it != Uri.EMPTY && it.scheme != "content"){
                    throw IllegalArgumentException("only support the uri starts with content://. current = $uri")
                }
            }
            // The constructor copies the builder's fields once, so later builder calls do not
            // change this object. A passed ByteArray is still the same array, not a copy.
            return Uploadable(this)

        }
    }
}
