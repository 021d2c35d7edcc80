/*
 * Repeatable annotation that records a version code with optional notes; with SOURCE retention the
 * compiler discards it, so nothing can read it at run time.
 */
package com.lansatec.api.annotation;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Repeatable(SupportVersions.class)
@Retention(RetentionPolicy.SOURCE)
public @interface SupportVersion {
    int code();
    String notes() default "";
}
