package com.lorvodex.redjson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class that has a generated "RedJsonAdapter" next to it, which RedJson.fromJson
 * finds by name.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RedJsonType {
}
