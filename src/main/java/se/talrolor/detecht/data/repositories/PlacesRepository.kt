/*
 * Holds the place currently selected for the place sheet as a StateFlow; setting null clears the
 * selection.
 */
package se.talrolor.detecht.data.repositories

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.talrolor.detecht.data.model.Place

@Singleton
class PlacesRepository @Inject constructor() {
    private val _selectedPlace = MutableStateFlow<Place?>(null)
    val selectedPlace: StateFlow<Place?> = _selectedPlace

    fun setSelected(place: Place?) {
        _selectedPlace.value = place
    }
}
