package se.talrolor.detecht.data.model

/** One sensor reading, in the order and units of the crash log's column header. */
data class CrashDetectionSample(
    val timestamp: Long,
    val accelerometerX: Double,
    val accelerometerY: Double,
    val accelerometerZ: Double,
    val gyroX: Double,
    val gyroY: Double,
    val gyroZ: Double,
    val latitude: Double,
    val longitude: Double,
    val elevation: Double,
    val speed: Double,
) {
    /**
     * One `;`-separated line. The location values are left empty when equal to the previous sample's,
     * and all are written when there is no previous sample, as on a new file's first line.
     */
    fun toPrintableFormat(lastSample: CrashDetectionSample?, fileIsNew: Boolean): String {
        fun location(value: Double, last: Double?) = if (value == last) "" else value.toString()

        return listOf(
            timestamp, accelerometerX, accelerometerY, accelerometerZ, gyroX, gyroY, gyroZ,
            location(latitude, lastSample?.latitude),
            location(longitude, lastSample?.longitude),
            location(elevation, lastSample?.elevation),
            location(speed, lastSample?.speed),
        ).joinToString(";", postfix = "\n")
    }
}
