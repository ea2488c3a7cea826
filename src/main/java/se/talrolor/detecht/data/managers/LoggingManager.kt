/*
 * Appends crash detection samples to a semicolon-separated CSV log in the app's files directory,
 * and hands finished logs to WorkManager for upload. The current file name is kept in memory and
 * in SharedPrefManager, so a log begun in an earlier process is continued. write() creates a
 * timestamped name only when neither place holds one. uploadLogfile() then enqueues the upload and
 * can reset the state so that the next write() starts a new file.
 */
package se.talrolor.detecht.data.managers

import android.content.Context
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.workDataOf
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import se.talrolor.detecht.BuildConfig
import se.talrolor.detecht.data.model.CrashDetectionSample
import se.talrolor.detecht.data.utils.dateToFormat
import se.talrolor.detecht.data.workers.CrashLogFileUploadWorker
import timber.log.Timber

@Singleton
class LoggingManager @Inject constructor(@ApplicationContext private val context: Context, private val sharedPrefManager: SharedPrefManager) {
    /**
     * Built once when the singleton is constructed, so the user ID is whichever user is signed in
     * at that moment, or empty if none. The line ends with a newline, which makes SECOND_HEADER
     * start its own row.
     */
    private val firstHeader = "User ID: ${AuthManager.currentUser?.uid ?: ""};" +
            "App version: ${BuildConfig.VERSION_NAME};" +
            "Build number: ${BuildConfig.VERSION_CODE};" +
            "Device Brand: ${Build.BRAND};" +
            "Device Manufacturer: ${Build.MANUFACTURER};" +
            "Device Model: ${Build.MODEL};" +
            "Device ID: ${Build.ID};" +
            "System: ${System.getProperty("os.name")};" +
            "SDK Version: ${Build.VERSION.SDK_INT}\n"

    /**
     * The last sample that was written, passed to toPrintableFormat for the next row. Only
     * uploadLogfile with removeAfter resets it to null.
     */
    private var lastSample: CrashDetectionSample? = null

    private val directoryPath = context.filesDir
    /**
     * Starts from the persisted name, so a file begun before a restart keeps receiving rows.
     */
    private var fileName: String? = sharedPrefManager.currentLogFileName

    private val workManager = WorkManager.getInstance(context)

    companion object {
        private const val TAG = "LoggingManager"
        private const val FILENAME_FORMAT = "yyyy-MM-dd_HHmmss-SSS"
        private const val SECOND_HEADER = "Timestamp (ms);" +
                "Accelerometer X (m/s^2);" +
                "Accelerometer Y (m/s^2);" +
                "Accelerometer Z (m/s^2);" +
                "Gyro X (rad/s);" +
                "Gyro Y (rad/s);" +
                "Gyro Z (rad/s);" +
                "Latitude (degrees);" +
                "Longitude (degrees);" +
                "Elevation (m);" +
                "Speed (m/s)\n"
    }

    /**
     * Returns true only when it has to create a name, built from the current time in
     * FILENAME_FORMAT plus ".csv", and persists that name. A name already stored in preferences is
     * adopted and false is returned.
     */
    private fun updateFilename(): Boolean {
        fileName = sharedPrefManager.currentLogFileName
        if (fileName.isNullOrEmpty()) {
            fileName = "${dateToFormat(FILENAME_FORMAT, Date())}.csv"
            sharedPrefManager.currentLogFileName = fileName

            return true
        }

        return false
    }


    fun write(samples: ArrayList<CrashDetectionSample>, callback: (() -> Unit)? = null) {
        try {
            // updateFilename runs only when no name is held in memory. With a name present, the
            // file counts as existing and no header rows are written.
            val fileIsNew = if (fileName.isNullOrEmpty()) updateFilename() else false

            val file = File(directoryPath, fileName!!)

            if (lastSample == null && fileIsNew) {
                file.appendText(firstHeader)
                file.appendText(SECOND_HEADER)
            }

            samples.forEach { sample ->
                try {
                    // A failing sample is logged and skipped, and lastSample stays at the last row
                    // that was appended.
                    file.appendText(sample.toPrintableFormat(lastSample, fileIsNew))
                    lastSample = sample
                } catch (e: Exception) {
                    Timber.tag(TAG).d("Error while looping through samples. Error: $e")
                }
            }

            // The callback runs whether the writing succeeded or failed.
            callback?.invoke()
        } catch (e: Exception) {
            Timber.tag(TAG).d("Error while writing to file. Error: $e")

            callback?.invoke()
        }
    }

    /**
     * Upload waits for any network connection and retries with linear backoff in steps of the minimum, 10 000 ms.
     */
    fun uploadLogfile(removeAfter: Boolean = true) {
        if (!fileName.isNullOrEmpty()) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // CrashLogFileUploadWorker reads its inputs under these keys. USER_ID may be null when
            // no user is signed in.
            val uploadFileRequest = OneTimeWorkRequestBuilder<CrashLogFileUploadWorker>()
                .setInputData(workDataOf("CRASH_LOG_FILE_NAME" to fileName, "USER_ID" to AuthManager.currentUser?.uid, "DELETE_AFTER_UPLOAD" to removeAfter))
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .build()

            workManager.enqueue(uploadFileRequest)
        }

        // Clearing the name and lastSample sends the next write through updateFilename. With
        // removeAfter false, the same file keeps growing after the upload is enqueued.
        if (removeAfter) {
            if (!fileName.isNullOrBlank()) {
                sharedPrefManager.addUploadingLogFileToList(fileName!!)
            }
            lastSample = null
            fileName = null
        }
    }
}
