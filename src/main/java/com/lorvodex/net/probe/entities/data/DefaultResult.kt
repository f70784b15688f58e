package com.lorvodex.net.probe.entities.data

/**
 * Default Result
 */
class DefaultResult : Result()
