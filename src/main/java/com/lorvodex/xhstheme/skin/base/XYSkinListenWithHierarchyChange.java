package com.lorvodex.xhstheme.skin.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ViewGroup whose children come and go outside layout: the skin manager watches it for
 * added children instead of layout changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XYSkinListenWithHierarchyChange {
}
