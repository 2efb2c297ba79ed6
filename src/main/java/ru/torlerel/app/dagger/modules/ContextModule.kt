/*
 * Hands out the Context given to its constructor, so a component must receive an instance of this
 * module when it is built.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ContextModule(private val context: Context) {

    @Provides @Singleton
    fun provideContext(): Context {
        return context
    }
}
