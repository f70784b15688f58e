package com.lorvodex.xhs.xysalvage.internal.strategy

/**
 * Base of the push payload strategies that Context dispatches by payload type.
 */
abstract class AbsSalvageStrategy
