package com.lorvodex.skynet.adapter.base

/**
 * Marks the observables that run a call the network library may retry.
 */
interface XYRetryCall
