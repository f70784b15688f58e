package com.lorvodex.base.terpsi

/**
 * marker
 */
interface IEvent
