package com.lorvodex.net.gen.model

/**
 * Members of IEdith2userImageTemplateResp that its model classes implement.
 */
interface IEdith2userImageTemplateResp
