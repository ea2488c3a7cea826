package se.talrolor.detecht.data.extensions

import com.mapbox.geojson.Point

/** Digits separated by dots, such as 3.18.2. */
fun String.isVersionNumber() = matches(Regex("\\d+(\\.\\d+)*"))

/** Compares part by part as numbers; a missing part counts as 0. */
fun String.isVersionLessThan(other: String): Boolean {
    val parts = split(".").map { it.toLongOrNull() ?: 0 }
    val otherParts = other.split(".").map { it.toLongOrNull() ?: 0 }
    for (i in 0 until maxOf(parts.size, otherParts.size)) {
        val part = parts.getOrElse(i) { 0 }
        val otherPart = otherParts.getOrElse(i) { 0 }
        if (part != otherPart) return part < otherPart
    }
    return false
}

fun Point.toCoordinateString() = "${latitude()}, ${longitude()}"
