/*
 * WorkManager task that asks UpdateManager whether an update exists and starts its download if so.
 * It reports success whatever the check returns.
 */
package ru.torlerel.app.update.work

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.update.UpdateManager

class CheckUpdateWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    @Inject
    lateinit var updateManager: UpdateManager

    init {
        // Injection runs in the constructor, so the lateinit updateManager is set before
        // WorkManager calls doWork.
        TorlerelApplication.component.inject(this)
    }

    override fun doWork(): Result {
        Log.d("update", "update")
        if (updateManager.checkUpdate()) {
            updateManager.startDownload()
        }

        return Result.success()
    }

    companion object {
        const val TAG = "CheckUpdateWorker"
    }
}
