/*
 * A marker annotation with no members, usable on types and methods and kept at runtime.
 */
package com.lorvodex.tools.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ImplementedInterface {
}
