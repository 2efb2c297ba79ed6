/*
 * Assigns the device to one of a remotely configured number of proxy groups, persists the choice
 * in default shared preferences and keeps messaging topic subscriptions matched to it. A forced
 * debug group wins; otherwise the stored group is used, recomputed from a device hash whenever the
 * remote group count differs from the stored one. update then fetches that group's proxy URL and
 * update time from a Firestore settings document.
 */
package ru.torlerel.app.utils.statistics

import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.math.abs
import kotlin.random.Random
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class FirestoreProxyManager(
    val context: Context,
    val torlerelRemoteConfig: TorlerelRemoteConfig
) {


    val db = FirebaseFirestore.getInstance()

    companion object {
        const val TAG = "FirestoreProxyManager"
        // Preference keys for the group count the stored group was computed for, the stored group,
        // and a forced group where -1 means none.
        private const val KEY_GROUP_COUNT = "dafSFY7Lqj"
        private const val KEY_GROUP = "GsoAYYoSUI"
        private const val KEY_GROUPFORCE = "GsoAYYoSUI5D0hEX"
    }

    /**
     * On success the listener gets the URL and time, either possibly null, with a null exception;
     * on failure it gets two nulls and the exception.
     */
    fun update(listener: (updateUrl: String?, updateTime: Long?, exception: Exception?) -> Unit) {
        val proxyGroup = getProxyGroup()

        db.collection("/AppSettings/InternalSettings/olimpcom/")
            .get()
            .addOnSuccessListener { result ->
                val settingsSnapshot = result.documents.firstOrNull { it.id == "ProxySettings" }
                // Fields carry the group as a suffix, e.g. api_proxy_url_2 for group 2; a missing
                // document or field, or another value type, yields null.
                val apiProxyUrl = settingsSnapshot?.data?.get("api_proxy_url_$proxyGroup") as? String
                val apiProxyUpdateTime = settingsSnapshot?.data?.get("api_proxy_update_time_$proxyGroup") as? Long
                listener(apiProxyUrl, apiProxyUpdateTime, null)
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Error getting documents.", exception)
                listener(null,null,exception)
            }
    }

    fun subscribeToProxyOnStart() {
        val proxyGroup = getProxyGroupOnStart()
        val proxyGroupsCount = torlerelRemoteConfig.apiConfig.groupCount.toInt()
        (0..proxyGroupsCount).forEach { group ->
            if (proxyGroup == group){
                FirebaseMessaging.getInstance().subscribeToTopic("FS_PROXY_${group}")
            }else{
                FirebaseMessaging.getInstance().unsubscribeFromTopic("FS_PROXY_${group}")
            }
        }
    }

    /**
     * Same sweep for a caller-given group; getProxyGroup calls it when the group changes.
     */
    fun subscribeToProxyOnChange(group: Int){
        val proxyGroupsCount = torlerelRemoteConfig.apiConfig.groupCount.toInt()
        (0..proxyGroupsCount).forEach { currentGroup ->
            if (group == currentGroup){
                FirebaseMessaging.getInstance().subscribeToTopic("FS_PROXY_${currentGroup}")
            }else{
                FirebaseMessaging.getInstance().unsubscribeFromTopic("FS_PROXY_${currentGroup}")
            }
        }
    }

    // Derives the group from a device-stable id, falling back to a random value
    private fun newProxyGroup(): Int {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        val proxyGroupsCount = torlerelRemoteConfig.apiConfig.groupCount.toInt()
        val firebaseUUID = FirebaseInstanceId.getInstance().id
        val deviceID = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // The Android ID is preferred, then the Firebase instance id, with a random value only if
        // both are empty; e.g. a hash of -7 with 4 groups gives 7 % 4 = 3.
        val hash = when {
            !deviceID.isNullOrEmpty() -> deviceID.hashCode()
            !firebaseUUID.isNullOrEmpty() -> firebaseUUID.hashCode()
            else -> Random.nextInt()
        }
        val group = abs(hash) % proxyGroupsCount


        // Storing the count lets a later remote count change trigger recomputation; commit writes
        // synchronously.
        preferenceManager.edit()
            .putInt(KEY_GROUP_COUNT, proxyGroupsCount)
            .putInt(KEY_GROUP, group)
            .commit()

        return group
    }

    private fun getProxyGroupOnStart(): Int {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        // With no stored count, the default 1 makes any other remote count recompute.
        val preferenceProxyGroupsCount = preferenceManager.getInt(KEY_GROUP_COUNT, 1)
        val proxyGroupsCount = torlerelRemoteConfig.apiConfig.groupCount.toInt()
        val preferenceProxyGroup = preferenceManager.getInt(KEY_GROUP, -1)
        val forceGroup = preferenceManager.getInt(KEY_GROUPFORCE, -1)

        return when {
            forceGroup != -1 -> forceGroup
            proxyGroupsCount != preferenceProxyGroupsCount || preferenceProxyGroup < 0 -> newProxyGroup()
            else -> preferenceProxyGroup
        }
    }

    fun getProxyGroup(): Int {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        val preferenceProxyGroupsCount = preferenceManager.getInt(KEY_GROUP_COUNT, 1)
        val proxyGroupsCount = torlerelRemoteConfig.apiConfig.groupCount.toInt()
        val preferenceProxyGroup = preferenceManager.getInt(KEY_GROUP, -1)
        val forceGroup = preferenceManager.getInt(KEY_GROUPFORCE, -1)

        return when {
            // The forced group is never stored as the group, so while the two differ each call
            // resubscribes.
            forceGroup != -1 -> {
                if (preferenceProxyGroup != forceGroup)
                    subscribeToProxyOnChange(forceGroup)
                forceGroup
            }
            proxyGroupsCount != preferenceProxyGroupsCount || preferenceProxyGroup < 0 -> {
                (newProxyGroup()).also {
                    subscribeToProxyOnChange(it)
                }
            }
            else -> preferenceProxyGroup

        }
    }

    fun debugSetProxyGroup(group: Int?) {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        // Null stores -1, clearing the override.
        if (group == null) {
            preferenceManager.edit().putInt(KEY_GROUPFORCE, -1).commit()
        } else {
            preferenceManager.edit().putInt(KEY_GROUPFORCE, group).commit()
        }
    }

}
