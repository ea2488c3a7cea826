package se.talrolor.detecht.data.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import timber.log.Timber

/**
 * Uploads a crash log from filesDir to crash_logs/<user id>/<file name>. A failed upload is retried
 * with the request's backoff; a missing name or file fails.
 */
class CrashLogFileUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val fileName = inputData.getString("CRASH_LOG_FILE_NAME") ?: return Result.failure()
        val file = File(applicationContext.filesDir, fileName)
        if (!file.exists()) return Result.failure()

        return try {
            FirebaseStorage.getInstance().reference
                .child("crash_logs/${inputData.getString("USER_ID")}/$fileName")
                .putFile(Uri.fromFile(file))
            if (inputData.getBoolean("DELETE_AFTER_UPLOAD", true)) {
                file.delete()
            }
            Result.success()
        } catch (e: Exception) {
            Timber.tag(TAG).d("Error while uploading $fileName. Error: $e")
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "CrashLogFileUploadWorker"
    }
}
