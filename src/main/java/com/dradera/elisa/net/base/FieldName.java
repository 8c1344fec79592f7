package com.dradera.elisa.net.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Comment:反射，与请求参数key对应
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldName {
    /**
     * The key sent to the server, independent of the Java field name. RUNTIME retention lets
     * reflection see it.
     */
    String value();
}
