package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TextAnimationResponse that its model classes implement.
 */
interface IEdith2TextAnimationResponse
