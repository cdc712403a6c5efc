package com.elrovia.viewbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field as a form field: its input kind, its label and its place in the form.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MXField {

    /**
     * RUNTIME retention lets reflection read these annotations while the app runs.
     */
    FeldType fieldType();

    String nameEn();

    int sort();

    enum FeldType {NormalType, PhoneType}
}
