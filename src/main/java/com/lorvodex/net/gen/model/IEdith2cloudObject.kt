package com.lorvodex.net.gen.model

/**
 * Members of IEdith2cloudObject that its model classes implement.
 */
interface IEdith2cloudObject
