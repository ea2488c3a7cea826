/*
 * A singleton with no members, injected into the segment sheet.
 */
package se.talrolor.detecht.data.repositories

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SegmentsRepository @Inject constructor()
