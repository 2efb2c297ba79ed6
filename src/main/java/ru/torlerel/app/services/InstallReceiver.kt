/*
 * Handles status broadcasts from a package install session. It launches the confirmation intent
 * when the installer needs the user, logs success, and shows a toast plus an error log for any
 * other status.
 */
package ru.torlerel.app.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import ru.torlerel.app.ui.utils.showToast

class InstallReceiver : BroadcastReceiver() {
    private val TAG = javaClass.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // A missing status extra counts as pending user action, so the receiver then tries to
        // start the embedded intent.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_PENDING_USER_ACTION)
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> context.startActivity(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            PackageInstaller.STATUS_SUCCESS -> Log.d(TAG, "status: $status, intent: ${intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)}, message: ${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}")
            else -> intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).apply {
                showToast(context, "Message $this and status $status")
                Log.e(TAG, "received $status and $this")
            }
        }
    }
}
