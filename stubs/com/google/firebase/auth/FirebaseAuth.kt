// Stand-in for Firebase Authentication, a sign-in service that no registry here serves: it holds the
// signed-in user in memory. Only the members that the app calls.
package com.google.firebase.auth

class FirebaseUser(val uid: String)

class FirebaseAuth private constructor() {
    /** Null when nobody is signed in. */
    @Volatile
    var currentUser: FirebaseUser? = null

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
