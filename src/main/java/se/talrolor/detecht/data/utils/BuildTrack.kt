/*
 * Names the build tracks that a build can belong to.
 */
package se.talrolor.detecht.data.utils

enum class BuildTrack {
    DEBUG,
    FISH,
    DOG,
    PRODUCTION,
}
