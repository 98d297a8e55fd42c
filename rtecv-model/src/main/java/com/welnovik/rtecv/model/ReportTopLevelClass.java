package com.welnovik.rtecv.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents a class that is stored directly in the XML. Classes that are not annotated with this
 * annotation are stored within another top-level class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface ReportTopLevelClass {
        // No parameter required
}
