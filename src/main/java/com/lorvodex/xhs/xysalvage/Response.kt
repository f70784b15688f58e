/*
 * Response holds the outcome of one upload: URL, OK or BAD state, process name, an optional
 * throwable, upload and failure counts and the zip log path. The constructor is private, so
 * instances come only from Builder, whose chained setters each return the same builder and whose
 * build() copies the current values into a new Response. Any setter not called leaves its default:
 * OK, null, zero or an empty string.
 */
package com.lorvodex.xhs.xysalvage

class Response private constructor(val url: String, val state: State, val process: String, val e: Throwable?,
                                   val uploadCount: Int, val uploadFailCount: Int, val zipLogAbsolutePath: String) {
    class Builder {
        private var state = State.OK
        private var throwable: Throwable? = null
        private var process: String = ""
        private var uploadCount = 0
        private var uploadFailCount = 0
        private var url = ""
        private var zipLogPath = ""

        fun setProcess(process: String): Builder {
            this.process = process
            return this
        }

        fun setState(state: State): Builder {
            this.state = state
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * Takes a non-null Throwable, so once set on a builder the error cannot be cleared back to
         * null.
         */
        fun setThrowable(throwable: Throwable): Builder {
            this.throwable = throwable
            return this
        }

        fun setUploadCount(uploadCount: Int): Builder {
            this.uploadCount = uploadCount
            return this
        }

        fun setUploadFailCount(uploadFailCount: Int): Builder {
            this.uploadFailCount = uploadFailCount
            return this
        }

        fun setZipLogPath(path: String): Builder {
            this.zipLogPath = path
            return this
        }

        fun build() = Response(url, state, process, throwable, uploadCount, uploadFailCount, zipLogPath)

    }

    enum class State {
        OK, BAD
    }
}
