package com.lorvodex.net.gen.model

/**
 * Members of IEdith2RecommendRes that its model classes implement.
 */
interface IEdith2RecommendRes
