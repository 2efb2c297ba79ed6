/*
 * Marker for methods only, kept at run time so reflection can detect it; it carries no values.
 */
package ru.torlerel.app.api.response.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AddSession {
}
