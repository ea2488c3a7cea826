// Stand-in for Cloud Storage for Firebase, which no registry here serves: uploaded files' bytes kept in
// memory by path. Only the members that the app calls, and getBytes() to read an upload back.
package com.google.firebase.storage

import android.net.Uri
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FirebaseStorage private constructor() {
    private val files = ConcurrentHashMap<String, ByteArray>()

    val reference get() = StorageReference("")

    inner class StorageReference internal constructor(val path: String) {
        fun child(pathString: String) = StorageReference(if (path.isEmpty()) pathString else "$path/$pathString")

        /** Reads the whole local file; throws when it cannot be read. */
        fun putFile(uri: Uri) {
            files[path] = File(uri.path!!).readBytes()
        }

        fun getBytes(): ByteArray? = files[path]
    }

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance() = instance
    }
}
