// Stand-in for Firebase Remote Config, which no registry here serves: in-memory server values (what the
// console would publish) and the active values that the app reads. Only the members that the app calls.
package com.google.firebase.remoteconfig

import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {
    /** The values the server holds; fetchAndActivate() makes them the active ones. */
    val serverValues: MutableMap<String, String> = ConcurrentHashMap()

    @Volatile
    private var activeValues = mapOf<String, String>()

    fun fetchAndActivate() {
        activeValues = serverValues.toMap()
    }

    fun getString(key: String): String = activeValues[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
