package ru.torlerel.app

import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

import java.io.File
import java.net.URL
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowPackageInstaller

import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.UpdateActivity
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment

/**
 * The system's package installer as far as a committed session goes: it waits for the user, and the installer hands
 * the app its confirmation screen. (Robolectric's session reports success at once, with no status.)
 */
@Implements(PackageInstaller.Session::class)
class SystemInstallerSession : ShadowPackageInstaller.ShadowSession() {
    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        // Answers the commit with "waiting for the user" and the confirmation intent, not success,
        // so the app must start that screen itself.
        val waiting = Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, Intent(CONFIRM_INSTALL))
        statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, waiting, null, null)
    }

    companion object {
        const val CONFIRM_INSTALL = "android.content.pm.action.CONFIRM_INSTALL"
    }
}

/** The side-loaded app update: a newer build in the server's config. */
@Config(shadows = [SystemInstallerSession::class])
class UpdateJobTest : JobTest() {

    /** The system's downloads provider, as far as DownloadManager.openDownloadedFile reads it. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * Reads download-<id> from the cache dir; the test writes that file before marking the
         * download done.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "download-" + uri.lastPathSegment), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Nothing else of the provider is read, so these return nothing.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun updateDialog(main: MainActivity) =
        main.fragmentManager.findFragmentByTag(UpdateDialogFragment::class.java.simpleName) as UpdateDialogFragment?

    /** The download the app asked the DownloadManager for. */
    private fun download(): ShadowDownloadManager.ShadowRequest? {
        // The app keeps its download id under this key; 0 means no request, which is why the test
        // uses up id 0 first.
        val id = PreferenceManager.getDefaultSharedPreferences(app).getLong("update_file_update", 0)
        return shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)?.let { shadowOf(it) }
    }

    @Test
    fun newerBuildIsDownloadedOfferedAndHandedToTheInstaller() {
        // The system's downloads provider numbers downloads from 1 (SQLite row ids), Robolectric's from 0: 0 goes first.
        app.getSystemService(DownloadManager::class.java).run { remove(enqueue(DownloadManager.Request(Uri.parse(server!!.baseUrl())))) }
        val apk = "a build".toByteArray()
        // A version code the test takes as newer than the installed build, so an update is
        // offered.
        server!!.setConfig("update_version_code", "600")
        server!!.publishBuild(apk)
        val main = startApp()
        val dialog = waitFor { updateDialog(main) }

        // The periodic check's turn comes, more than the update interval (30 s) after the dialog's attempt: the job
        // scheduler starts it as SystemJobService does.
        PreferenceManager.getDefaultSharedPreferences(app).run {
            // Moves the last attempt back 31 s: an attempt at T becomes T − 31000 ms, past the 30
            // s interval.
            edit().putLong("update_last_atempt", getLong("update_last_atempt", 0) - 31_000).commit()
        }
        // single() fails unless exactly one check worker is queued.
        val check = WorkManager.getInstance(app).getWorkInfosByTag("CheckUpdateWorker").get().single()
        WorkManagerImpl.getInstance(app).startWork(check.id.toString())
        val request = waitFor { download() }
        assertEquals(server!!.baseUrl() + "/update/last/file", request.uri.toString())
        // A running download with a known size, so the update screen shows "downloading".
        request.status = DownloadManager.STATUS_RUNNING
        request.totalSize = apk.size.toLong()

        dialog.view!!.findViewById<View>(R.id.install_button).performClick()
        val update = open(UpdateActivity::class.java)
        val status = update.findViewById<TextView>(R.id.textView_status_update)
        assertEquals(update.getString(R.string.update_status_downloading), status.text.toString())

        // The download ends: the file is where the downloads provider keeps it.
        val current = download()!!
        // Fetches the build from the server into the file the downloads provider opens.
        File(app.cacheDir, "download-" + current.id).writeBytes(URL(current.uri.toString()).readBytes())
        // Registered under the "downloads" authority, which openDownloadedFile reads.
        Robolectric.setupContentProvider(Downloads::class.java, "downloads")
        current.status = DownloadManager.STATUS_SUCCESSFUL
        // Lets the next second of main-thread work run, so the screen sees the finished download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(update.getString(R.string.update_status_complete), status.text.toString())
        // Clears earlier started intents, so nextStarted() gives the installer's screen.
        drainStarted()
        update.findViewById<Button>(R.id.button_install_update).performClick()
        assertTrue(update.isFinishing)
        // The build goes to an install session, and the installer's confirmation screen opens.
        assertEquals(SystemInstallerSession.CONFIRM_INSTALL, nextStarted().action)
        // The build is copied to update.apk in the external files dir.
        assertEquals(apk.toList(), File(app.getExternalFilesDir(null), "update.apk").readBytes().toList())
        // Exactly one install session is open after the commit.
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
    }
}
