/*
 * Root singleton component built from ContextModule. plusRemoteConfigModule creates the child
 * RemoteConfigComponent, which inherits all of its bindings.
 */
package ru.torlerel.app.dagger

import dagger.Component

import javax.inject.Singleton

import ru.torlerel.app.dagger.modules.ContextModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule

@Singleton
@Component(modules = [ContextModule::class])
interface ContextComponent {
    fun plusRemoteConfigModule(remoteConfigModule: RemoteConfigModule): RemoteConfigComponent
}
