/*
 * Adds nothing to DefaultSizeTokenHandler; subclasses share its attribute-to-tag behaviour
 * unchanged.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

abstract class DefaultTouchScaleHandler(tokenAttrName: String, tokenValueTagId: Int) :
    DefaultSizeTokenHandler(tokenAttrName, tokenValueTagId)
