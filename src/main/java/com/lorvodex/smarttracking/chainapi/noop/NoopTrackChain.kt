package com.lorvodex.smarttracking.chainapi.noop

import com.lorvodex.smarttracking.chainapi.ITrackChain

/**
 * 一个空实现
 */
class NoopTrackChain : ITrackChain
