package com.lorvodex.utils.async.analysis.impl

/**
 * Picks the thread listing that suits the device.
 */
interface IThreadFullFetch
