/*
 * Runs best-express requests synchronously through a Retrofit service and returns the parsed data
 * or null. Each method picks a service overload based on which optional inputs are present and on
 * the BuildConfig.KZ build flag, which is passed along when set. Only a 200 status with a non-null
 * body counts as a result. Every other status and every exception yields null quietly, with
 * nothing logged or reported to the proxy provider.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.data.bestexpress.Bets
import ru.torlerel.app.api.data.bestexpress.Leaders
import ru.torlerel.app.api.data.bestexpress.MyPlace
import ru.torlerel.app.api.services.retrofit.ITorlerelBestExpressService

class BestExpressApiImpl(val api: TorlerelApi, val service: ITorlerelBestExpressService) : BestExpressApi {
    // лидеры
    override fun leaders(date: String?): Leaders? {
        // There are four overloads: date with KZ, date only, KZ only, or neither. For example, a
        // null date in a non-KZ build calls leaders() with no arguments.
        try {
            (if (date != null)
                if (BuildConfig.KZ)
                    service.leaders(date, BuildConfig.KZ)
                else
                    service.leaders(date)
            else if (BuildConfig.KZ)
                service.leaders(BuildConfig.KZ)
            else
                service.leaders()
                    ).execute().takeIf { it.code() == 200 }?.body()?.let { result -> return result }
        } catch (e: Exception) {
        }
        return null
    }

    override fun bets(id: Long): Bets? {
        try {
            (if (BuildConfig.KZ)
                service.bets(id, BuildConfig.KZ)
            else
                service.bets(id)
                    ).execute().takeIf { it.code() == 200 }?.body()?.let { result -> return result }
        } catch (e: Exception) {
        }
        return null
    }

    // свое место
    override fun myPlace(): MyPlace? {
        try {
            // Without a session id no request is made and null is returned. The id becomes the
            // first argument of myExpress.
            api.sessionId?.let {
                (if (BuildConfig.KZ)
                    service.myExpress(it, BuildConfig.KZ)
                else
                    service.myExpress(it)
                        ).execute().takeIf { it.code() == 200 }?.body()?.let { result -> return result }
            }
        } catch (e: Exception) {
        }
        return null
    }
}
