/*
 * Drives an in-app self-update: a remote config gives the target version code, the download URL
 * and a force flag, and the class compares them with the installed version, offers an update
 * dialog, downloads the APK through the system DownloadManager and installs it. Shared preferences
 * carry the state between calls: the current download id, the version it was requested for, the
 * last dialog time and the previously seen app version. getUpdateStatus turns that stored id and
 * the matching DownloadManager row into an UpdateStatus, which startDownload, install and
 * installOrStartActivity check before acting. start schedules the periodic checks and clears a
 * leftover APK after an upgrade.
 */
package ru.torlerel.app.update

import android.app.DownloadManager
import android.app.FragmentManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.crashlytics.android.Crashlytics
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.services.InstallReceiver
import ru.torlerel.app.ui.activities.UpdateActivity
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment
import ru.torlerel.app.update.work.CheckUpdateWorker
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * The init block injects config from the application component, so that component must exist
 * before any UpdateManager is built.
 */
class UpdateManager(val context: Context) {

    init {
        TorlerelApplication.component.inject(this)
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig

    /**
     * Values stored here persist across instances and process restarts, so every UpdateManager
     * shares one download id and version.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val KEY_LAST_UPDATE_ATTEMPT = "update_last_atempt"
    private val KEY_APP_PREV_VERSION = "app_prev_version_code"
    private val KEY_UPDATE_FILE_ID = "update_file_update"
    private val KEY_UPDATE_FILE_VERSION = "update_file_version"
    private val REQUEST_CODE_INSTALL = 1111
    /**
     * 30 * 1000 = 30000 ms, the minimum gap checkUpdate requires between two non-forced update
     * dialogs.
     */
    private val UPDATE_INTERVAL = (30 * 1000).toLong()

    /**
     * downloadId is null when no request is stored or the remote version is newer. downloadPercent
     * is a fraction, not a percentage, and is set only for RUNNING: 5 MB of 20 MB gives 0.25.
     */
    class UpdateStatus(val status: Status, val downloadId: Long? = null, val downloadPercent: Float = 0f, val filePath: String? = null) {

        enum class Status {
            OLD_VERSION,
            NO_DOWNLOAD_REQUEST,
            PENDING,
            RUNNING,
            PAUSED,
            ERROR,
            COMPLETED
        }
    }

    /**
     * Deletes the update.apk copy that install writes into the app's external files directory; the
     * !! throws if that storage is unavailable.
     */
    private fun removeUpdateFile() {
        val storageDir = context.getExternalFilesDir(null)!!.absolutePath + File.separator + "update.apk"
        val targetFile = File(storageDir)
        if (targetFile.exists()) {
            targetFile.delete()
        }
    }


    /**
     * Synchronized so that two calls on one instance cannot both read NO_DOWNLOAD_REQUEST and
     * enqueue two downloads.
     */
    @Synchronized
    fun startDownload(force: Boolean = false) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val updateStatus = getUpdateStatus()
        // OLD_VERSION, ERROR and NO_DOWNLOAD_REQUEST fall through to a fresh enqueue, and PAUSED
        // does so only when forced; PENDING, RUNNING, COMPLETED and a non-forced PAUSED return and
        // keep the current download. OLD_VERSION carries no id, so nothing is removed for it.
        when (updateStatus.status) {
            UpdateStatus.Status.OLD_VERSION, UpdateStatus.Status.ERROR -> updateStatus.downloadId?.run { manager.remove(this) }
            UpdateStatus.Status.PAUSED -> {
                if (force) {
                    updateStatus.downloadId?.run { manager.remove(this) }
                }
            }
            UpdateStatus.Status.NO_DOWNLOAD_REQUEST -> {
            }
            else -> return
        }
        val versionCode = config.updateConfig.getVersionCode()
        val url = config.updateConfig.getUrl()
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Обновление Torlerel")
            .setDescription("Загрузка нового обновления")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val downloadId = manager.enqueue(request)
        // commit writes synchronously, so a getUpdateStatus right after this call already sees the
        // new id. Storing the version lets a later, higher remote version report OLD_VERSION.
        preferences.edit().putLong(KEY_UPDATE_FILE_ID, downloadId).putLong(KEY_UPDATE_FILE_VERSION, versionCode).commit()
        Log.d("update", "enqueue download $downloadId")
    }

    fun start() {
        // Runs CheckUpdateWorker every 15 minutes with an 895-second flex window, only while a
        // network is connected. REPLACE swaps out any schedule left from an earlier call.
        val build = PeriodicWorkRequestBuilder<CheckUpdateWorker>(15, TimeUnit.MINUTES, 895, TimeUnit.SECONDS)
            .addTag("CheckUpdateWorker")
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).build()
        WorkManager.getInstance().enqueueUniquePeriodicWork("CheckUpdateWorker", ExistingPeriodicWorkPolicy.REPLACE, build)

        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // A larger installed version than the stored one means the app was upgraded, so the
        // downloaded APK is no longer needed: stored 5 and installed 6 deletes the file and stores
        // 6.
        if (versionCode > preferences.getInt(KEY_APP_PREV_VERSION, versionCode)) {
            removeUpdateFile()
        }
        if (versionCode != preferences.getInt(KEY_APP_PREV_VERSION, versionCode)) {
            preferences.edit().putInt(KEY_APP_PREV_VERSION, versionCode).apply()
        }
    }

    /**
     * Returns true only when the remote version is above the installed one and either 30 s have
     * passed since the last dialog or the update is forced. Remote 12, installed 10, last dialog
     * 10 s ago and not forced gives false.
     */
    fun checkUpdate(): Boolean {
        val versionCode = config.updateConfig.getVersionCode()
        if (versionCode <= context.packageManager.getPackageInfo(context.packageName, 0).versionCode) return false
        val lastUpdateAttempt = preferences.getLong(KEY_LAST_UPDATE_ATTEMPT, 0L)
        if (System.currentTimeMillis() - lastUpdateAttempt > UPDATE_INTERVAL || config.updateConfig.getUpdateForce()) {
            return true
        }
        return false
    }

    fun install(context: Context) {
        // Only a COMPLETED download is installed. The file is copied to update.apk and exposed
        // through FileProvider so the system installer can read it.
        if (getUpdateStatus().status != UpdateStatus.Status.COMPLETED) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // openDownloadedFile throws FileNotFoundException when the downloaded file is gone;
        // installOrStartActivity catches that case.
        val descriptor = manager.openDownloadedFile(preferences.getLong(KEY_UPDATE_FILE_ID, 0))
        val downloadDir = context.getExternalFilesDir(null)
        val tempFile = File(downloadDir, "update.apk")
        val fileOutputStream = FileInputStream(descriptor.fileDescriptor)
        val outputTempFile = FileOutputStream(tempFile)
        fileOutputStream.copyTo(outputTempFile)
        outputTempFile.close()
        fileOutputStream.close()
        val uri = FileProvider.getUriForFile(context, "olimpbet.kz.provider", tempFile)
        // Above API 28 the APK goes through a PackageInstaller session. Older versions hand the
        // URI to the system install screen with a read grant.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // The session runs detached from the caller, so install returns before the package is
            // committed.
            GlobalScope.async { installWithPackageInstaller(uri) }
        } else {
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                setData(uri)
                // NEW_TASK lets this start from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Streams the APK from the URI into a full-install session on the IO dispatcher and commits
     * it. The result is broadcast to InstallReceiver.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    suspend fun installWithPackageInstaller(uri: Uri) {
        withContext(Dispatchers.IO) {
            val packageInstaller = context.packageManager.packageInstaller
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { fileInputStream ->
                var fileSize: Long? = null
                DocumentFile.fromSingleUri(context, uri)?.run {
                    fileSize = length()
                }
                val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                val sessionId = packageInstaller.createSession(params)
                val session = packageInstaller.openSession(sessionId)
                // A length of -1 tells the session the size is unknown. fsync flushes the written
                // bytes before the stream closes and the session is committed.
                session.openWrite("update.apk", 0, -1).use { sessionOutputStream ->
                    fileInputStream.copyTo(sessionOutputStream)
                    session.fsync(sessionOutputStream)
                }


                // The fixed request code with FLAG_UPDATE_CURRENT makes every install reuse one
                // PendingIntent.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_INSTALL,
                    Intent(context, InstallReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                session.commit(pendingIntent.intentSender)
                session.close()
            }
        }
    }

    fun onActivityStarted(fragmentManager: FragmentManager) {
        if (checkUpdate()) {
            // The attempt time is saved before the dialog is shown, so activities started within
            // the next 30 s skip it unless the update is forced.
            preferences.edit().putLong(KEY_LAST_UPDATE_ATTEMPT, System.currentTimeMillis()).apply()
            UpdateDialogFragment().show(fragmentManager, UpdateDialogFragment::class.java.simpleName)
        }
    }

    fun getUpdateStatus(): UpdateStatus {
        val versionCode = config.updateConfig.getVersionCode()
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val lastDownloadRequestVersion = preferences.getLong(KEY_UPDATE_FILE_VERSION, 0)
        val downloadId = preferences.getLong(KEY_UPDATE_FILE_ID, 0)
        // When no request is stored, the version reads as 0, so any positive remote version
        // returns OLD_VERSION before the download id is checked.
        if (versionCode > lastDownloadRequestVersion) return UpdateStatus(UpdateStatus.Status.OLD_VERSION)
        if (downloadId == 0L) return UpdateStatus(UpdateStatus.Status.NO_DOWNLOAD_REQUEST)
        val query = DownloadManager.Query().setFilterById(downloadId, downloadId)
        val cursor = manager.query(query)
        // No row for the stored id yields ERROR with that id, so startDownload removes it and
        // enqueues again.
        if (!cursor.moveToFirst()) return UpdateStatus(UpdateStatus.Status.ERROR, downloadId)
        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
        val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
        return when (status) {
            DownloadManager.STATUS_PAUSED -> {
                // PAUSED_UNKNOWN counts as ERROR. Other pause reasons, such as waiting for a
                // network, stay PAUSED, which startDownload leaves alone unless forced.
                if (reason == DownloadManager.PAUSED_UNKNOWN) UpdateStatus(UpdateStatus.Status.ERROR, downloadId) else UpdateStatus(UpdateStatus.Status.PAUSED, downloadId)
            }
            DownloadManager.STATUS_PENDING -> UpdateStatus(UpdateStatus.Status.PENDING, downloadId)
            DownloadManager.STATUS_RUNNING -> {
                // Bytes so far divided by the total size gives the fraction stored in
                // downloadPercent.
                val progress = (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) / cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)).toFloat())
                UpdateStatus(UpdateStatus.Status.RUNNING, downloadId, progress)
            }
            DownloadManager.STATUS_SUCCESSFUL -> {
                val fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                UpdateStatus(UpdateStatus.Status.COMPLETED, downloadId)
            }
            else -> UpdateStatus(UpdateStatus.Status.ERROR, downloadId)
        }
    }

    fun needForceUpdate(): Boolean {
        return config.updateConfig.getUpdateForce()
    }

    /**
     * Installs a completed download. If the file is missing, it logs the status and exception,
     * calls startDownload with force and opens UpdateActivity. Any other status opens
     * UpdateActivity directly.
     */
    fun installOrStartActivity(context: Context) {
        if (getUpdateStatus().status == UpdateStatus.Status.COMPLETED) {
            try {
                install(context)
            } catch (e: FileNotFoundException) {
                Crashlytics.setString("update_status", getUpdateStatus().status.toString())
                Crashlytics.getInstance().core.logException(e)
                startDownload(true)
                UpdateActivity.start(context)
            }
        } else {
            UpdateActivity.start(context)
        }
    }

    fun startUpdateActivity(context: Context) {
    }
}
