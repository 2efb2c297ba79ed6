/*
 * Keeps a map from match id text to provider code, refilled by update() from the all-videos
 * endpoint of the main service. getUrl() resolves one match along one of two paths. CUPIS builds
 * ask the second service for matches whose cached provider is 4, and every other case calls the
 * main service's per-match endpoint. The account manager provider is passed to the main service
 * generator and supplies the phone number for the second service's request. The listener fires
 * after every update attempt, whether it succeeded or not.
 */
package ru.torlerel.app.api.video

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

import java.io.IOException
import java.util.HashMap

import retrofit2.Call

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.response.OkkoVideoResponse
import ru.torlerel.app.api.response.video.BaseVideoResponse
import ru.torlerel.app.api.response.video.VideoMatchResponse
import ru.torlerel.app.api.response.video.VideoResponse
import ru.torlerel.app.api.services.retrofit.generators.VideoServiceGenerator
import ru.torlerel.app.api.utils.GsonConverter
import ru.torlerel.app.viewmodels.livedata.ApiError

class RuVideoApi(val url: String, val listener: IVideoApi.IVideoUpdateListener, val am: IVideoApi.AccountManagerProvider) : IVideoApi {

    /**
     * Keys are the response's string keys, so every lookup converts the Long match id with
     * toString().
     */
    private val _videos = HashMap<String, Int>()
    private var videoService = VideoServiceGenerator.createVideoService(url, am)
    private var okkoVideoService = VideoServiceGenerator.createOkkoVideoService("https://video-stats.example/")

    override suspend fun update() {
        try {
            getVideos()?.apply {
                // The map is replaced only when code is 0 and data is present; any other reply
                // keeps the previous entries.
                if (code == 0 && data != null) {
                    _videos.clear()
                    Log.d("RuVideoApi", "Videos result: " + data)
                    for (entry in data!!.entries)
                        _videos[entry.key] = entry.value
                }
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        listener.onVideoUpdate()
    }

    override suspend fun getUrl(matchId: Long): IVideoApi.VideoUrl? {

        var provider: Any
        var url: String
        // A match missing from the map compares as null, not 4, so it takes the main-service path.
        if(BuildConfig.CUPIS && _videos[matchId.toString()] ==4) { //для CUPIS видео провайдера 4 берём из сервиса Okko
            val okkoVideo = getOkkoVideo(matchId)
            return if (okkoVideo?.error == null && okkoVideo?.data != null) {
                Log.d("RuVideoApi", "Video api result -- provider:${okkoVideo.data?.provider}, source:${okkoVideo.data?.source}")
                val source = okkoVideo.data?.source
                Log.d(GsonConverter.TAG, "GetUrl url:" + source)
                url = source ?: throw NullPointerException()
                //ссылки без схемы (//host/...) дополняем http:
                url = if (url.startsWith("//"))
                    "http:" + url else url
                // If the service omits the provider, the default of 4 is used.
                provider =  okkoVideo.data?.provider ?: IVideoApi.VideoUrl.default
                IVideoApi.VideoUrl(url, provider as Int)
            } else {
                Log.d("RuVideoApi", "Result -- data: provider = " + okkoVideo?.data?.provider + ", source = " + okkoVideo?.data?.source + "," + "error: code = " + okkoVideo?.error?.code + ", description = " + okkoVideo?.error?.desc)
                // Failure returns a VideoUrl with an empty URL, provider 100 and the service's
                // error code and description instead of null. If the call itself failed, both
                // error fields are null.
                IVideoApi.VideoUrl("", 100, ApiError(okkoVideo?.error?.code, okkoVideo?.error?.desc))
            }
        } else {
            // This path gives null when the call fails, code is not 0 or the URL is missing. The
            // provider comes from the cached map and falls back to 4.
            getVideo(matchId)?.run {
                return if (code == 0 && data?.url != null) {
                    Log.d(GsonConverter.TAG, "GetUrl url:" + data?.url)
                    url = data?.url ?: throw NullPointerException()
                    provider = _videos[matchId.toString()] ?: IVideoApi.VideoUrl.default
                    IVideoApi.VideoUrl(url, provider as Int)
                } else null
            }
        }
        // This line is reached only when the per-match call returned no body.
        return null
    }

    override fun isAvailable(matchId: Long): Boolean {
        return _videos.containsKey(matchId.toString())
    }

    override fun setBaseUrl(new_url: String) {
        videoService = VideoServiceGenerator.createVideoService(new_url, am)
    }

    /**
     * An IOException yields null, so update() keeps the old map; JSON errors propagate to
     * update()'s own catch.
     */
    private fun getVideos(): VideoResponse? = try {
         videoService.getAllVideos().execute()?.body()
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    private fun getVideo(matchId: Long): VideoMatchResponse? = try {
        videoService.getVideo(matchId.toString()).execute()?.body()
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    private fun getOkkoVideo(matchId: Long): OkkoVideoResponse? =  try {
        // The phone is taken from the current user info, or is an empty string when there is no
        // manager, no user info or no number.
        val phone = am.provideAccountManager()?.userInfo?.value?.phoneNumber ?: ""
        okkoVideoService.getOkkoVideo(OkkoRequest(phone, matchId)).execute().body()
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    private fun createOkkoRequestBody(matchId: Long): String {
        val requestJson = JsonObject()
        requestJson.addProperty("phone", "70000000000")
        requestJson.addProperty("eventId", matchId)
        return requestJson.toString()
    }


    private fun <T : BaseVideoResponse> makeSafeVideoCall(block: () -> Call<T>): T? {
        return try {
            block() ?.execute()?.body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun <T : OkkoVideoResponse> makeSafeOkkoVideoCall(block: () -> Call<T>): T? {
        return try {
            block() .execute().body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Request body for the second service; the serialized names fix the JSON keys as phone and
     * eventId.
     */
    class OkkoRequest( @SerializedName("phone") var phone: String,  @SerializedName("eventId") var eventId: Long)

}
