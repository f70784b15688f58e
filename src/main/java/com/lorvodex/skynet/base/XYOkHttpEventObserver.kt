package com.lorvodex.skynet.base

/**
 * An observer of the events of the library's OkHttp calls; XYOkHttpClientBuilder gathers them
 * into one XYOkHttpEventListenerProxy.
 */
abstract class XYOkHttpEventObserver : XYOkHttpEventListener()
