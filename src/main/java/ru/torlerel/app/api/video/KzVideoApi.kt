/*
 * Keeps an in-memory map from match id to video match, and update() rebuilds it from one blocking
 * request to the video service. getUrl() and isAvailable() only read that map, so they report
 * nothing until an update has succeeded. The listener is called after every update attempt,
 * including failed ones. setBaseUrl() replaces the service, and the new one is used from the next
 * update.
 */
package ru.torlerel.app.api.video

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

import ru.torlerel.app.api.data.VideoMatch
import ru.torlerel.app.api.response.video.BaseVideoResponse
import ru.torlerel.app.api.response.video.OldVideoResponse
import ru.torlerel.app.api.services.retrofit.generators.OldVideoServiceGenerator

class KzVideoApi(val url: String, val listener: IVideoApi.IVideoUpdateListener) : IVideoApi {

    private val _videos = HashMap<Long, VideoMatch>()
    private var videoService = OldVideoServiceGenerator.createVideoService(url)

    override suspend fun update() {
        var result: ArrayList<VideoMatch>? = null
        try {
            // execute() blocks the calling thread until the response arrives; an IOException is
            // caught just below.
            val response = getVideo()
            if (response?.body() != null) {
                val matches = response.body()!!.matches
                val gson = GsonBuilder().create()
                result = ArrayList()
                // matches are grouped in arrays under the keys of a JSON object
                for (entry in matches.asJsonObject.entrySet()) {
                    val element = entry.value
                    for (match in element.asJsonArray) {
                        result.add(gson.fromJson(match, VideoMatch::class.java))
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // result stays null after a caught exception or an empty body, so the previous map is kept
        // rather than cleared.
        result?.let {
            // The map is cleared and refilled under its own lock so that getUrl never reads a
            // half-built map.
            synchronized(_videos) {
                _videos.clear();
                for (advMatch in it) {
                    // Matches without a match_id cannot be keyed and are skipped.
                    val matchId = advMatch.match_id ?: continue
                    // The embed link is built from link_match_id, while the map key is match_id.
                    advMatch.embeded = "http://video-embed.example/embeded/?match_id=${advMatch.link_match_id}"
                    _videos[matchId] = advMatch
                }
            }
        }

        listener.onVideoUpdate()

    }

    override suspend fun getUrl(matchId: Long): IVideoApi.VideoUrl? {
        // Returns null when the match is not in the map or has no embed link. Otherwise the URL
        // gets the default provider.
        val embeded = synchronized(_videos) { _videos[matchId] }?.embeded ?: return null
        return IVideoApi.VideoUrl(embeded)
    }

    override fun isAvailable(matchId: Long): Boolean {
        return _videos.containsKey(matchId)
    }
 

    override fun setBaseUrl(new_url: String) {
        videoService = OldVideoServiceGenerator.createVideoService(new_url)
    }

    @Throws(IOException::class)
    fun getVideo(): Response<OldVideoResponse>? = videoService.getVideo("sportsbook.example").execute()

    private fun <T : BaseVideoResponse> makeSafeVideoCall(block: () -> Call<T>): T? {
        return try {
            block()?.execute()?.body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }


}
