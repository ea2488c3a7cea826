/*
 * Wraps the Firebase Remote Config singleton behind two typed reads: the minimum allowed app
 * version as a string and the places flag as a boolean. Both reads return whatever values are
 * active at call time, and fetchAndActivate updates them.
 */
package se.talrolor.detecht.data.managers

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseRemoteConfigManager @Inject constructor() {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    suspend fun fetchAndActivate() {
        remoteConfig.fetchAndActivate()
    }

    fun minimumAllowedAppVersion(): String = remoteConfig.getString(MINIMUM_ALLOWED_APP_VERSION)

    fun placesEnabled(): Boolean = remoteConfig.getBoolean(PLACES_ENABLED)

    companion object {
        private const val MINIMUM_ALLOWED_APP_VERSION = "minimum_allowed_app_version"
        private const val PLACES_ENABLED = "places_enabled"
    }
}
