/*
 * Scope annotation for bindings that should be shared within the component annotated with it; it
 * is kept at runtime.
 */
package ru.torlerel.app.dagger.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteConfigScope
