/*
 * WorkManager Worker subclass built from the context and parameters WorkManager passes to each
 * worker.
 */
package ru.torlerel.app.update.work

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class InstallUpdateWorker(context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters) {
    override fun doWork(): Result {
        TODO("not implemented")
    }

}
