/*
 * Shows the download state of an app update and lets the user install it once it has been
 * downloaded. On each resume the status is read from the injected UpdateManager and rendered. A
 * running download shows its percent, a completed one enables the install button, and the other
 * listed statuses start the download again and show an indeterminate bar. Rendering re-posts
 * itself on a Handler, so the screen refreshes about once a second until the download completes.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_update.*
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.update.UpdateManager

class UpdateActivity : AppCompatActivity() {
    @Inject
    lateinit var updateManager: UpdateManager

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onResume, which reads updateManager; an uninjected lateinit
        // field would throw there.
        TorlerelApplication.getComponent().inject(this)
        setContentView(R.layout.activity_update)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar_status_update)
        // A max of 100 fits the progress set in the RUNNING branch as downloadPercent × 100, so
        // downloadPercent is read as a fraction from 0 to 1.
        progressBar.max = 100

        button_install_update.setOnClickListener {
            // The screen closes right after install is requested.
            updateManager.install(this)
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // The status is read again on each resume, and that read starts the one-second polling
        // chain again, which onPause stopped.
        setDownloadStatus(updateManager.getUpdateStatus())
    }

    override fun onPause() {
        super.onPause()
        // A null token matches every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun setDownloadStatus(updateStatus: UpdateManager.UpdateStatus) {
        when (updateStatus.status) {
            UpdateManager.UpdateStatus.Status.NO_DOWNLOAD_REQUEST, UpdateManager.UpdateStatus.Status.OLD_VERSION -> {
                // No request yet, or an old version, both start a fresh download.
                updateManager.startDownload(true)
                setDownloadWaiting()
            }
            UpdateManager.UpdateStatus.Status.RUNNING -> {
                button_install_update.isEnabled = false
                textView_status_update.text = getString(R.string.update_status_downloading)
                progressBar_status_update.isIndeterminate = false
                progressBar_status_update.visibility = View.VISIBLE
                // toInt truncates, so a downloadPercent of 0.427 shows as 42.
                progressBar_status_update.progress = (updateStatus.downloadPercent * 100).toInt()
            }
            UpdateManager.UpdateStatus.Status.PENDING, UpdateManager.UpdateStatus.Status.PAUSED, UpdateManager.UpdateStatus.Status.ERROR -> {
                // Polling continues, so startDownload(true) is called again on every pass that
                // still sees one of these statuses.
                updateManager.startDownload(true)
                setDownloadWaiting()
            }
            UpdateManager.UpdateStatus.Status.COMPLETED -> {
                button_install_update.isEnabled = true
                textView_status_update.text = getString(R.string.update_status_complete)
                // INVISIBLE hides the bar but keeps its layout space.
                progressBar_status_update.visibility = View.INVISIBLE
            }
            else -> {
                //do nothing
            }
        }
        // Poll the download state every second until it is complete
        if (updateStatus.status != UpdateManager.UpdateStatus.Status.COMPLETED) {
            // Each pass schedules the next one a second later, so the loop keeps running until
            // COMPLETED is seen. onPause removes the posted callback, and onResume starts it again.
            handler.postDelayed({
                // A fresh status is read on each pass.
                setDownloadStatus(updateManager.getUpdateStatus())
            }, 1000)
        }
    }

    /**
     * The progress bar is indeterminate here because no percent is known yet.
     */
    private fun setDownloadWaiting() {
        textView_status_update.text = getString(R.string.update_status_waiting)
        button_install_update.isEnabled = false
        progressBar_status_update.isIndeterminate = true
        progressBar_status_update.visibility = View.VISIBLE
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateActivity::class.java))
        }
    }
}
