/*
 * Stores crash-log bookkeeping in a private SharedPreferences file: the name of the log being
 * written and the set of names handed off for upload. Writes use apply, so later reads see them at
 * once while the disk write happens in the background.
 */
package se.talrolor.detecht.data.managers

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharedPrefManager @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE)

    /**
     * Setting null removes the key, which makes the getter return null again.
     */
    var currentLogFileName: String?
        get() = prefs.getString(CURRENT_LOG_FILE_NAME, null)
        set(value) = prefs.edit().putString(CURRENT_LOG_FILE_NAME, value).apply()

    /**
     * Moves the name out of "current" into the files being uploaded, so the next write starts a new file.
     */
    fun addUploadingLogFileToList(fileName: String) {
        // plus builds a new set, so the set returned by getStringSet is never changed in place.
        // Adding the name and removing the current name happen in a single edit.
        val uploading = prefs.getStringSet(UPLOADING_LOG_FILES, emptySet())!! + fileName
        prefs.edit().putStringSet(UPLOADING_LOG_FILES, uploading).remove(CURRENT_LOG_FILE_NAME).apply()
    }

    companion object {
        private const val CURRENT_LOG_FILE_NAME = "current_log_file_name"
        private const val UPLOADING_LOG_FILES = "uploading_log_files"
    }
}
