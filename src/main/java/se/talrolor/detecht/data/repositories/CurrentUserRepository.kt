/*
 * Loads the signed-in user's record from Firestore into a StateFlow. fetchCurrentUser suspends
 * until the read finishes. fetchCurrentUserData starts the same read on the repository's own IO
 * scope and returns at once. hasFinishedWalkthrough reads the latest value and treats a missing
 * user as not finished.
 */
package se.talrolor.detecht.data.repositories

import com.google.firebase.firestore.FirebaseFirestore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.talrolor.detecht.data.managers.AuthManager
import se.talrolor.detecht.data.model.User

@Singleton
class CurrentUserRepository @Inject constructor() {
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * The SupervisorJob keeps one failed fetch from cancelling the scope for later fetches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser

    /** Reads users/<uid> of the signed-in user; null when nobody is signed in or there is no document. */
    suspend fun fetchCurrentUser() {
        // Only a stored true counts as finished. A missing or non-boolean field reads as false.
        _currentUser.value = AuthManager.currentUser?.uid?.let { uid ->
            firestore.document("users/$uid").get()?.let { User(uid, it["hasFinishedWalkthrough"] == true) }
        }
    }

    fun hasFinishedWalkthrough() = currentUser.value?.hasFinishedWalkthrough ?: false

    fun fetchCurrentUserData() {
        scope.launch { fetchCurrentUser() }
    }
}
