/*
 * Derives the build track from the app's version code.
 */
package se.talrolor.detecht.data.utils

import java.util.regex.Pattern
import se.talrolor.detecht.BuildConfig

/**
 * The code must be exactly eight digits, and its sixth digit picks the track. For example,
 * 12345201 gives DOG, while any other shape falls back to DEBUG.
 */
fun getCurrentBuildTrack(): BuildTrack {
    val buildNumber = BuildConfig.VERSION_CODE.toString()
    val fishRegex = Pattern.compile("^\\d{5}1\\d{2}$")
    val dogRegex = Pattern.compile("^\\d{5}2\\d{2}$")
    val productionRegex = Pattern.compile("^\\d{5}3\\d{2}$")

    return if (fishRegex.matcher(buildNumber).find()) {
        BuildTrack.FISH
    } else if (dogRegex.matcher(buildNumber).find()) {
        BuildTrack.DOG
    } else if (productionRegex.matcher(buildNumber).find()) {
        BuildTrack.PRODUCTION
    } else {
        BuildTrack.DEBUG
    }
}
