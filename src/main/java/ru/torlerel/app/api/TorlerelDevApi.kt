/*
 * Wraps a dev-service client that is built once at construction and then reads version data from
 * it. The init block injects generator first, creates the service from it, and keys the wrapper by
 * the app's package name.
 */
package ru.torlerel.app.api

import android.content.Context
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.services.impl.DevApi
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.services.retrofit.generators.Generators

class TorlerelDevApi(val context: Context) {
    @Inject lateinit var generator: Generators
    private var devService: IDevService
    private var call: DevApi

    init {
        // This must run first because generator is lateinit and is read on the next line.
        TorlerelApplication.getComponent().inject(this)
        devService = generator.devServiceGenerator.createDevService("http://api.devservice.example")
        call = DevApiImpl(context.applicationContext.packageName, devService)
    }

    fun getAdminApiData(): VersionResponse.VersionData? {
        // Null when getVersion returns null, otherwise the response's data.
        return call.getVersion()?.data
    }
}
