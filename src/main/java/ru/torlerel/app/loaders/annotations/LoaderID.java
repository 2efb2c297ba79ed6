/*
 * Tags a class with integer ids; RUNTIME retention keeps them readable through reflection.
 */
package ru.torlerel.app.loaders.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoaderID {
    int[] value();
}
