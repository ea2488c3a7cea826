package se.talrolor.detecht.ui.onboarding

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import se.talrolor.detecht.BuildConfig
import se.talrolor.detecht.data.extensions.isVersionLessThan
import se.talrolor.detecht.data.extensions.isVersionNumber
import se.talrolor.detecht.data.managers.FirebaseRemoteConfigManager
import se.talrolor.detecht.data.repositories.CurrentUserRepository

class StartingActivityViewModel @Inject constructor(
    private val remoteConfigManager: FirebaseRemoteConfigManager,
    private val currentUserRepository: CurrentUserRepository,
) : ViewModel() {

    /**
     * Fetches the latest config, returns true if there is a newer version of the app that is mandatory to use
     */
    suspend fun shouldVersionBlock(): Boolean {
        // Activates the fetched config before the minimum is read, so the check uses the latest
        // value instead of a cached one.
        remoteConfigManager.fetchAndActivate()

        return isVersionBelowMinimum()
    }

    private fun isVersionBelowMinimum(): Boolean {
        val version = BuildConfig.VERSION_NAME
        val minAppVersion = remoteConfigManager.minimumAllowedAppVersion()
        if (!minAppVersion.isVersionNumber())
            return false // Make sure we won't block the user's experience due to invalid configuration information

        // Blocks only when strictly lower; an equal version, e.g. 3.18.2 against a minimum of
        // 3.18.2, is let through.
        return version.isVersionLessThan(minAppVersion)
    }

    suspend fun fetchCurrentUser() {
        currentUserRepository.fetchCurrentUser()
    }

    fun userHasFinishedWalkthrough(): Boolean {
        return currentUserRepository.hasFinishedWalkthrough()
    }

    fun fetchCurrentUserData() {
        currentUserRepository.fetchCurrentUserData()
    }
}
