package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SingleVideoAnimationResponse that its model classes implement.
 */
interface IEdith2SingleVideoAnimationResponse
