// Stand-in for Cloud Firestore, which no registry here serves: documents kept in memory by path.
// Only the members that the app calls.
package com.google.firebase.firestore

import java.util.concurrent.ConcurrentHashMap

class FirebaseFirestore private constructor() {
    private val documents = ConcurrentHashMap<String, Map<String, Any?>>()

    fun document(path: String) = DocumentReference(path)

    inner class DocumentReference internal constructor(val path: String) {
        /** The document's fields, or null when there is no document at this path. */
        fun get(): Map<String, Any?>? = documents[path]

        fun set(data: Map<String, Any?>) {
            documents[path] = data.toMap()
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}
