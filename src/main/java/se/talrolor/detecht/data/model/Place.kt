/*
 * A named place with its coordinate.
 */
package se.talrolor.detecht.data.model

data class Place(val name: String, val location: Coordinate)
