/*
 * Source-only container that holds repeated SupportVersion annotations placed on one element.
 */
package com.lansatec.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SupportVersions {
    SupportVersion[] value();
}
