package com.lorvodex.uploader.api

/**
 * The server environment of the upload service; its ordinal is the "env" value of token requests.
 */
enum class Env {
    PROD
}
