package com.lorvodex.net.gen.model

/**
 * Members of IEdith2ImageTemplateInfo that its model classes implement.
 */
interface IEdith2ImageTemplateInfo
