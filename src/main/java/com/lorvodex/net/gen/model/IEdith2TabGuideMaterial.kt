package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TabGuideMaterial that its model classes implement.
 */
interface IEdith2TabGuideMaterial
