package com.welnovik.rtecv.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents a class that is a container of the annotated child class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface ReportContainmentClass {
    // Inherited by subclasses. The feature names the container member that holds the annotated
    // objects.
    Class<? extends ImObject> container();

    String feature();
}
