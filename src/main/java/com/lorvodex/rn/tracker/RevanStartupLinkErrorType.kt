/*
 * Groups the string error codes for startup-link failures, covering native library loading, folder
 * creation, network, engine, business, pipeline and view loading.
 */
package com.lorvodex.rn.tracker

object RevanStartupLinkErrorType {
    val soLoaderFailed = "SO_LOADER_FAILED"
    val folderCreateFailed = "FOlDER_CREATR_FAILED"
    val okhttpFailed = "OKHTTP_FAILED"
    val hammerNotExist = "HAMMER_NOT_EXIST"
    val engineInitError = "ENGINE_INIT_ERROR"
    val businessNotExist = "BUSINESS_NOT_EXIST"
    val pipelineError = "PIPLELINE_ERROR"
    val viewLoadFailed = "VIEW_LOAD_FAILED"
    val engineError = "ENGINE_ERROR"

}
