package com.lansatec.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class implementing a plugin interface and the plugin jar (pack) it is loaded from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    /**
     * Read by reflection at run time, hence RUNTIME retention; the fully qualified implementing
     * class.
     */
    String main();

    /**
     * File name of the plugin jar, e.g. hdp.jar.
     */
    String pack();
}
