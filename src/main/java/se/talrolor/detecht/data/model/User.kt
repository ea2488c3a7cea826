/*
 * A user's id and whether their walkthrough is finished.
 */
package se.talrolor.detecht.data.model

data class User(val id: String, val hasFinishedWalkthrough: Boolean)
