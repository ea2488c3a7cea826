/*
 * Robolectric tests of crash logging, using the real application's managers and a WorkManager test
 * setup. They check the CSV layout the logger writes and that a new logger resumes the file named
 * in preferences. They also check that uploading enqueues CrashLogFileUploadWorker with the
 * expected input and backoff. Finally, they check how the worker responds to a missing name, a
 * missing file and a failing upload.
 */
package se.talrolor.detecht

import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.talrolor.detecht.data.managers.LoggingManager
import se.talrolor.detecht.data.model.CrashDetectionSample
import se.talrolor.detecht.data.utils.BuildTrack
import se.talrolor.detecht.data.utils.getCurrentBuildTrack
import se.talrolor.detecht.data.workers.CrashLogFileUploadWorker

@RunWith(RobolectricTestRunner::class)
class LoggingManagerTest {
    /**
     * Read on each use; Robolectric supplies the application, which is declared as
     * MainApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        // SynchronousExecutor runs WorkManager's own bookkeeping on the calling thread, so
        // enqueued work can be queried straight away.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Signs in rider-1, whose id the log header and the upload path are expected to carry.
        FirebaseAuth.getInstance().currentUser = FirebaseUser("rider-1")
    }

    private fun sample(timestamp: Long, latitude: Double) =
        CrashDetectionSample(timestamp, 0.1, 0.2, 9.8, 0.01, 0.02, 0.03, latitude, 18.07, 12.0, 5.5)

    /**
     * single fails unless exactly one .csv file exists in filesDir, so each check assumes one log
     * file at a time.
     */
    private fun logFile() = app.filesDir.listFiles()!!.single { it.name.endsWith(".csv") }

    @Test
    fun writesHeadersOnceThenOneLinePerSampleAndResumesAStoredFile() {
        // Two writes go to the same file: samples 1 and 2 in one batch and sample 3 in another.
        app.loggingManager.write(arrayListOf(sample(1, 59.3), sample(2, 59.3)))
        app.loggingManager.write(arrayListOf(sample(3, 59.4)))
        val lines = logFile().readLines()
        assertTrue(lines[0], lines[0].startsWith("User ID: rider-1;App version: 3.18.2;Build number: 31802342;"))
        assertTrue(lines[1], lines[1].startsWith("Timestamp (ms);Accelerometer X (m/s^2);"))
        // Location columns are blank when unchanged from the previous sample, even across batches.
        // Sample 2 repeats all four values, so all four are blank. Sample 3 changes latitude from
        // 59.3 to 59.4, so only latitude is printed.
        assertEquals(
            listOf(
                "1;0.1;0.2;9.8;0.01;0.02;0.03;59.3;18.07;12.0;5.5",
                "2;0.1;0.2;9.8;0.01;0.02;0.03;;;;",
                "3;0.1;0.2;9.8;0.01;0.02;0.03;59.4;;;",
            ),
            lines.drop(2),
        )

        // A new LoggingManager sharing the same preferences is expected to append to the stored
        // file without new headers. It has no previous sample, so every location column is printed
        // again. drop(5) skips the two header lines and the three earlier samples.
        LoggingManager(app, app.sharedPrefManager).write(arrayListOf(sample(4, 59.4)))
        assertEquals(listOf("4;0.1;0.2;9.8;0.01;0.02;0.03;59.4;18.07;12.0;5.5"), logFile().readLines().drop(5))
    }

    @Test
    fun uploadsTheLogThroughTheWorkerThenStartsANewFile() {
        app.loggingManager.write(arrayListOf(sample(1, 59.3)))
        val file = logFile()
        // The bytes are captured before uploading so they can be compared with what reaches
        // storage after the worker deletes the file.
        val bytes = file.readBytes()
        app.loggingManager.uploadLogfile()

        val workManager = WorkManager.getInstance(app)
        // Work is tagged with the worker's class name, and exactly one request is expected.
        val id = workManager.getWorkInfosByTag(CrashLogFileUploadWorker::class.java.name).get().single().id
        val spec = (workManager as WorkManagerImpl).workDatabase.workSpecDao().getWorkSpec(id.toString())!!
        // The worker should receive the file name, the user id and an explicit delete flag.
        assertEquals(workDataOf("CRASH_LOG_FILE_NAME" to file.name, "USER_ID" to "rider-1", "DELETE_AFTER_UPLOAD" to true), spec.input)
        // Linear backoff sets the delay before each retry the worker asks for.
        assertEquals(BackoffPolicy.LINEAR, spec.backoffPolicy)

        // Marks the request's constraints as met so that it can run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds until the work reaches a finished state.
        while (!workManager.getWorkInfoById(id).get()!!.state.isFinished && System.currentTimeMillis() < deadline) {
            Thread.sleep(20) // a CoroutineWorker runs on Dispatchers.Default
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get()!!.state)
        // The object at crash_logs/rider-1/<name> must match the bytes captured before the upload.
        assertArrayEquals(bytes, FirebaseStorage.getInstance().reference.child("crash_logs/rider-1/${file.name}").getBytes())
        // DELETE_AFTER_UPLOAD was true, so the local file must be gone.
        assertFalse(file.exists())

        app.loggingManager.write(arrayListOf(sample(2, 59.3)))
        // Index 1 is the column header, so the next write started a new file with fresh headers.
        // single also confirms that the old file is gone.
        assertTrue(logFile().readLines()[1].startsWith("Timestamp (ms);"))
    }

    @Test
    fun workerFailsWithoutAFileAndRetriesAFailedUpload() {
        // Runs the worker directly, without WorkManager, given only a name and a user id.
        // DELETE_AFTER_UPLOAD is therefore absent and the worker reads it as true.
        fun run(fileName: String?) = runBlocking {
            TestListenableWorkerBuilder<CrashLogFileUploadWorker>(app)
                .setInputData(workDataOf("CRASH_LOG_FILE_NAME" to fileName, "USER_ID" to "rider-1")).build().doWork()
        }
        assertEquals(Result.failure(), run(null))
        assertEquals(Result.failure(), run("missing.csv"))
        // A directory passes the worker's exists check, but the upload is expected to throw. That
        // gives retry rather than failure.
        File(app.filesDir, "unreadable.csv").mkdir()
        assertEquals(Result.retry(), run("unreadable.csv"))
    }

    @Test
    fun buildTrackIsProduction() {
        // The test build is expected to report the PRODUCTION track.
        assertEquals(BuildTrack.PRODUCTION, getCurrentBuildTrack())
    }
}
