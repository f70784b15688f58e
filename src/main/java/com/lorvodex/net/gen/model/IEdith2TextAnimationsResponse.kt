package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TextAnimationsResponse that its model classes implement.
 */
interface IEdith2TextAnimationsResponse
