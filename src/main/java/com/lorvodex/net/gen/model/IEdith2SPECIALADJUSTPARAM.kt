package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SPECIALADJUSTPARAM that its model classes implement.
 */
interface IEdith2SPECIALADJUSTPARAM
