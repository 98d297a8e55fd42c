package com.welnovik.rtecv.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents a class that is in XML denoted with the string stored in the name attribute.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface ReportElementName {
    // Inherited, so every subclass of an annotated class reports under the same XML name.
    String name();
}
