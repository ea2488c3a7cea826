/*
 * Builds a new SimpleDateFormat for the pattern in the default locale on each call.
 */
package se.talrolor.detecht.data.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun dateToFormat(format: String, date: Date): String = SimpleDateFormat(format, Locale.getDefault()).format(date)
