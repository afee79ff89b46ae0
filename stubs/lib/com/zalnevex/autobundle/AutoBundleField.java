/*
 * Stand-in for the AutoBundle runtime (not served by any registry): marks a field that a screen's
 * AutoBundle helper reads from, and writes to, a Bundle under key (the field name when empty).
 */
package com.zalnevex.autobundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface AutoBundleField {
    boolean required() default true;

    String key() default "";
}
