/*
 * Fetches version data for the configured app package and gift data for a phone number through
 * blocking Retrofit calls. Each returns the parsed body, or null when the call throws or the
 * status is unsuccessful, since Retrofit leaves body() null then.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.dev.GiftResponse
import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.services.retrofit.IDevService

class DevApiImpl(val appPackage: String, val devService: IDevService) : DevApi {
    override fun getVersion(): VersionResponse? {
        var devResponse: VersionResponse? = null

        try {
            devResponse = devService.getVersion(appPackage).execute()?.body()
        } catch (e: Exception) {

        }

        return devResponse
    }

    override fun getGift(phone: String): GiftResponse? {
        var giftResponse: GiftResponse? = null
        try {
            giftResponse = devService.getGift(phone).execute()?.body()
        } catch (e: Exception) {

        }

        return giftResponse
    }
}
