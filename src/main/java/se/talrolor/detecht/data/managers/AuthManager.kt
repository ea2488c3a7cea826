/*
 * Reads the signed-in Firebase user on each access; it is null when nobody is signed in.
 */
package se.talrolor.detecht.data.managers

import com.google.firebase.auth.FirebaseAuth

object AuthManager {
    val currentUser get() = FirebaseAuth.getInstance().currentUser
}
