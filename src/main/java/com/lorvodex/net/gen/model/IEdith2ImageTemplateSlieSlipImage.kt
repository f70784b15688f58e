package com.lorvodex.net.gen.model

/**
 * Members of IEdith2ImageTemplateSlieSlipImage that its model classes implement.
 */
interface IEdith2ImageTemplateSlieSlipImage
