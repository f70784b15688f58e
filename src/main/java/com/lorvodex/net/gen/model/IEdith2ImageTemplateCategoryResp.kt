package com.lorvodex.net.gen.model

/**
 * Members of IEdith2ImageTemplateCategoryResp that its model classes implement.
 */
interface IEdith2ImageTemplateCategoryResp
